/*
 * Static helpers that read device identifiers from Android settings, telephony and Build,
 * returning marker strings such as "UNKNOWN" instead of throwing.
 */
package device.identity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class DeviceInfo2 {

    /**
     * 获取 androidId
     *
     * @param context 上下文
     */
    public static String getAndroidId(Context context) {
        BlockTracer2.enter(41502);
        // Falls back to "UNKNOWN" when the setting is empty or reading it throws.
        String androidId = "UNKNOWN";

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = "UNKNOWN";
            }
        } catch (Exception ignore) {
        }
        BlockTracer2.exit(41502);

        return androidId;
    }

    /**
     * 获取 Device Id
     *
     * @param context 上下文
     */
    public static String getImei(Context context) {
        BlockTracer2.enter(41503);
        // Without READ_PHONE_STATE, counting its app-op, the result is "NOPERMISSION"; a missing
        // TelephonyManager or an exception gives "UNKNOWN", while a null from getDeviceId is
        // returned as is.
        if (PermissionChecker.hasAllPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String imei = tm.getDeviceId();
                    BlockTracer2.exit(41503);
                    return imei;
                }
            } catch (Exception ignore) {
            }
        } else {
            BlockTracer2.exit(41503);
            return "NOPERMISSION";
        }
        BlockTracer2.exit(41503);
        return "UNKNOWN";
    }

    /**
     * 获取手机品牌型号
     *
     * @return 手机品牌型号
     */
    public static String getModel() {
        // Returns "UNKNOWN" only if reading the field throws; this method and getSerial do no
        // tracing.
        String model = "UNKNOWN";
        try {
            model = Build.MODEL;
        } catch (Exception ignore) {
        }
        return model;
    }

    /**
     * 获取硬件序列号
     *
     * @return Build.SERIAL
     */
    public static String getSerial() {

        String serial = "UNKNOWN";
        try {
            serial = Build.SERIAL;
        } catch (Exception ignore) {
        }
        return serial;
    }


}
