/*
 * Gathers signs of an emulator into a JSON object of 0/1 flags. The getprop output is fetched once
 * and searched with containsText, while anyFileExists probes fixed paths; each vendor gets a
 * property flag, a path flag or both. checkOperatorName and checkBuild are added only when set, so
 * their absence means no match. An exception stops the remaining checks and is logged, and the
 * flags written so far are kept.
 */
package app.integrity;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import java.io.File;

import org.json.JSONObject;

import app.util.ShellExecutor;

public class EmulatorDetector {

    public JSONObject getEmulatorInfo(Context context) {
        BlockTracer2.enter(41085);
        JSONObject deviceJSON = new DeviceJsonObject();
        // Runs outside the try, and its result is shared by every property check below. A null or
        // empty result makes containsText return 0 for all of those checks.
        String glp = ShellExecutor.exec("getprop");
        try {
            deviceJSON.put("prop_x86", containsText(glp, ""));
            deviceJSON.put("path_x86", anyFileExists(
                    "/system/framework/oat/x86",
                    "/system/framework/x86",
                    "/ueventd.android_x86.rc",
                    "/init.android_x86.rc",
                    "/initx86.rc",
                    "/x86.prop"));

            deviceJSON.put("", containsText(glp, ""));
            deviceJSON.put("", anyFileExists("/system/bin/qemu-props", "/system/bin/qemud"));

            deviceJSON.put("", containsText(glp, ""));
            deviceJSON.put("", anyFileExists("/system/bin/androVM-prop", "", ""));
            deviceJSON.put("path_bluestack", anyFileExists("/sdcard/Android/data/com.bluestacks.home", "/sdcard/windows"));

            deviceJSON.put("prop_genymotion", containsText(glp, "genymotion"));
            deviceJSON.put("path_genymotion", anyFileExists("/system/bin/genybaseband"));

            // 雷电模拟器
            deviceJSON.put("prop_dnplayer", containsText(glp, "ldinit"));
            deviceJSON.put("path_dnplayer", anyFileExists("/system/bin/ldinit"));

            // 逍遥模拟器
            deviceJSON.put("", containsText(glp, ""));
            deviceJSON.put("", anyFileExists("", "/system/bin/droid4x-prop"));
            deviceJSON.put("path_microvirt", anyFileExists("/sdcard/Android/data/com.microvirt.guide"));

            // 夜神模拟器
            deviceJSON.put("", anyFileExists("/system/bin/noxscreen"));
            deviceJSON.put("path_51", anyFileExists(""));

            // TT模拟器
            deviceJSON.put("", containsText(glp, ""));
            deviceJSON.put("", anyFileExists("/system/bin/ttVM-prop"));

            // nemu
            deviceJSON.put("prop_nemud", containsText(glp, "nemud"));
            deviceJSON.put("path_nemud", anyFileExists("/system/bin/nemuVM-prop"));

            // 网络运营商名字
            String networkOperator = "";
            // A missing telephony service or a null operator name leaves the name empty, so the
            // operator check below is skipped rather than failing.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String operatorName = telephonyManager.getNetworkOperatorName();
                if (operatorName != null) {
                    networkOperator = operatorName;
                }
            }
            String lowerNetworkOperator = networkOperator.toLowerCase();
            if (lowerNetworkOperator.contains("android")) {
                deviceJSON.put("checkOperatorName", 1);
            }

            // Lower-casing here lets the lower-case patterns below match whatever case the build
            // string uses.
            String BUILD = Build.FINGERPRINT.toLowerCase();
            boolean checkPropFlag = (BUILD.contains("test-keys") || Build.CPU_ABI.contains("")) ? true : false;
            // matches() must cover the whole string, so each alternative is wrapped in .* to turn
            // it into a substring test. A fingerprint such as "generic/sdk/..." sets this flag
            // through "generic".
            boolean checkFingerprintFlag = BUILD.matches(".*google_sdk.*|.*emulator.*|.*generic.*|.*vbox.*|.*ldmnq.*|.*x86.*|.*genymotion.*|.*windows.*|.*bluestack.*|.*mumu.*|.*netease.*|.*pcsx.*|.*droid4x.*|.*microvirt.*");
            boolean checkModelFlag = Build.MODEL.toLowerCase().matches(".*google_sdk.*|.*emulator.*|.*generic.*|.*vbox.*|.*ldmnq.*|.*x86.*|.*genymotion.*|.*windows.*|.*bluestack.*|.*mumu.*|.*netease.*|.*pcsx.*|.*droid4x.*|.*microvirt.*");
            boolean checkProductFlag = Build.PRODUCT.toLowerCase().matches(".*google_sdk.*|.*emulator.*|.*generic.*|.*vbox.*|.*ldmnq.*|.*x86.*|.*genymotion.*|.*windows.*|.*bluestack.*|.*mumu.*|.*netease.*|.*pcsx.*|.*droid4x.*|.*microvirt.*");
            // The four results are combined with OR, so a single match anywhere puts checkBuild as
            // 1.
            if (checkPropFlag || checkFingerprintFlag || checkModelFlag || checkProductFlag) {
                deviceJSON.put("checkBuild", 1);
            }
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41085);
        return deviceJSON;
    }

    public final int containsText(String source, String keyword) {
        BlockTracer2.enter(41086);
        // A null or empty source returns 0 before contains is called, which avoids a
        // NullPointerException when there is no property text.
        if (TextUtils.isEmpty(source)) {
            BlockTracer2.exit(41086);
            return 0;
        }
        int contains = source.contains(keyword) ? 1 : 0;
        BlockTracer2.exit(41086);
        return contains;
    }

    public final int anyFileExists(String... files) {
        BlockTracer2.enter(41087);
        // Stops at the first path that exists, so the order only affects how many files are
        // checked. With no arguments the result is 0.
        for (String fi : files) {
            if (new File(fi).exists()) {
                BlockTracer2.exit(41087);
                return 1;
            }
        }
        BlockTracer2.exit(41087);
        return 0;
    }
}
