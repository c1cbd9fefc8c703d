// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves.
// No vivo push service runs on this host: it reports itself unsupported, and turning push on or
// off answers with a failed state.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;

public final class PushClient {
    /** The state that a push action reports when it could not run. */
    private static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize(PushConfig config) {
    }

    public String getVersion() {
        return "";
    }

    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onFail(STATE_NOT_SUPPORTED);
    }
}
