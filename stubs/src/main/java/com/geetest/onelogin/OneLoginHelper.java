// Stand-in for geetest's one-click login SDK entry (a sign-in service, not rebuilt): called members only.
// The host has no operator network, so every token request ends with a failure result before any
// auth page is created, and the app falls back to its SMS login.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        return this;
    }

    public void register(String appId) {
    }

    public void requestToken(OneLoginThemeConfig config, final AbstractOneLoginListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", -20200);
            result.put("msg", "one-click login unavailable: no operator network");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    public void stopLoading() {
    }

    public void dismissAuthActivity() {
    }
}
