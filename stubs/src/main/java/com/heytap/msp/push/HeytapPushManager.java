// Stand-in for the OPPO / HeyTap push SDK (com.heytap.msp.push), which no registry serves.
// No HeyTap push service runs on this host: it reports itself unsupported, and register answers
// with an error.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    /** The code that register reports when the service is missing. */
    private static final int CODE_NOT_SUPPORTED = -1;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static String getSDKVersionName() {
        return "";
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onError(CODE_NOT_SUPPORTED, "push service not supported", null, null);
    }

    public static void unRegister() {
    }

    public static void requestNotificationPermission() {
    }

    public static void openNotificationSettings() {
    }
}
