// Stand-in for China Unicom's one-click login SDK (com.unicom.online.account.shield), which no
// registry serves. A sign-in service of an operator's network: this host has no such network,
// so a token request answers with a failure.
package com.unicom.online.account.shield;

import android.content.Context;

public final class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    private UniAccountHelper() {
    }

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void setLogEnable(boolean enable) {
    }

    public void init(Context context, String appId, boolean useCache) {
    }

    public void cuGetToken(int timeout, ResultListener listener) {
        listener.onResult("{\"resultCode\":1,\"resultMsg\":\"operator network not available\"}");
    }

    public void releaseNetwork() {
    }
}
