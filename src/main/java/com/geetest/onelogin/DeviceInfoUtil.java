/*
 * Builds JSON describing the host app and device. getDeviceInfo fills a DeviceInfoBundle through
 * four AppInfoHelper collectors, converts it, then may add a geeid and an o_aid entry, and
 * MethodTimer times the whole run. getAppInfo returns the package name and the signature MD5.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

public abstract class DeviceInfoUtil {
    public static JSONObject getDeviceInfo(Context context, boolean hasAuId, boolean hasGeeId, boolean hasIds, boolean hasOAid) {
        JSONObject params;
        MethodTimer.getInstance().recordStart("getDeviceInfo");
        DeviceInfoBundle info = new DeviceInfoBundle();
        // The four collectors share one try, so an exception in one skips the ones after it.
        // Whatever the bundle already holds is still converted below.
        try {
            AppInfoHelper.collectAppInfo(context, info);
            AppInfoHelper.collectSystemInfo(info);
            AppInfoHelper.collectNetworkInfo(context, info);
            AppInfoHelper.collectDeviceInfo(context, info);
        } catch (Exception e) {
        }
        params = info.toJSONObject();
        if (hasGeeId) {
            try {
                // The geeid key is written only when hasGeeId is set and the provider reports
                // itself enabled. If the lookup fails, the error is recorded and the key is left
                // out.
                if (GeeIdProvider.isEnabled()) {
                    String value = GeeIdProvider.getGeeId();
                    params.put(KEY_GEEID, value);
                }
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
        if (hasOAid) {
            try {
                String oaid = OaidProvider.getOaid(context);
                // A null or empty OAID still yields the key with an empty string, so a caller that
                // asked for it finds o_aid unless the lookup threw.
                if (TextUtils.isEmpty(oaid)) {
                    params.put(KEY_OAID, "");
                } else {
                    params.put(KEY_OAID, oaid);
                }
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
        MethodTimer.getInstance().logElapsed("getDeviceInfo");
        return params;
    }

    public static JSONObject getAppInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo packageInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            // On any failure, such as the package lookup throwing, the error is logged. The object
            // is then returned with whatever keys were set before the failure, possibly none.
            if (packageInfo != null) {
                String packageName = packageInfo.packageName;
                json.put(KEY_VENDOR, packageName);
                String signatureMD5 = SignatureUtils.getSignatureMd5(context);
                json.put(KEY_PACKAGESIGN, signatureMD5);
            }
        } catch (Exception e) {
            Logger3.logError("getPackage error:" + e.toString());
        }
        return json;
    }

    
    private static final String KEY_VENDOR = "vendor";

    
    private static final String KEY_OAID = "o_aid";

    
    private static final String KEY_PACKAGESIGN = "packagesign";

    
    private static final String KEY_GEEID = "geeid";
}
