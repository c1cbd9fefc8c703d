// Stand-in for China Telecom's one-click login SDK (cn.com.chinatelecom.account.api), which no
// registry serves. A sign-in service of an operator's network: this host has no such network,
// so a pre-login answers with a failure.
package cn.com.chinatelecom.account.api;

import android.content.Context;

public final class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    private CtAuth() {
    }

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        listener.onResult("{\"result\":-8001,\"msg\":\"operator network not available\"}");
    }
}
