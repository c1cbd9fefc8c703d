// Stand-in for the Honor push SDK (com.hihonor.push.sdk), which no registry serves.
// No Honor push service runs on this host: it reports itself unsupported, and token requests fail.
package com.hihonor.push.sdk;

import android.content.Context;

public final class HonorPushClient {
    /** The error code that token requests report when the service is missing. */
    private static final int ERROR_NOT_SUPPORTED = 8001001;

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitToken) {
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onFailure(ERROR_NOT_SUPPORTED, "honor push not supported");
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        callback.onFailure(ERROR_NOT_SUPPORTED, "honor push not supported");
    }
}
