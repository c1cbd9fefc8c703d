/*
 * Runs a captcha check in a login flow: initCaptcha builds a client with the process id and the
 * captcha id from AuthSdk, verify starts verification and reports the outcome to AuthSdk, and
 * destroy releases the client. These must be called in that order on one instance. Exceptions are
 * recorded through DebugErrorState, not thrown.
 */
package com.geetest.onelogin;

import android.app.Activity;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;

import java.util.HashMap;

import org.json.JSONObject;

final public class CaptchaVerifier {

    private GTCaptcha4Client client;

    private CaptchaVerifier() {
    }

    public static CaptchaVerifier getInstance() {
        // A fresh object is returned on every call, so a client set on one instance is not seen by
        // another.
        return new CaptchaVerifier();
    }

    public void initCaptcha(Activity activity, String key) {
        try {
            HashMap extraParams = new HashMap<>();
            JSONObject gee_info = new JSONObject();
            gee_info.put("process_id", key);
            // The process id is sent as a JSON string under the _gee_info parameter.
            extraParams.put("_gee_info", gee_info.toString());

            GTCaptcha4Config config = new GTCaptcha4Config.Builder()
                    .setParams(extraParams)
                    .build();

            client = GTCaptcha4Client.getClient(activity).init(AuthSdk.getInstance().getCaptchaId(), config);
        } catch (Exception e) {
            DebugErrorState.setErrorObject(e);
        }
    }

    public void verify() {
        try {
            client.addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                @Override
                public void onFailure(final String msg) {
                    try {
                        String code = new JSONObject(msg).getString("code");
                        // Code -14460 reports nothing, while any other code, or a msg without a
                        // readable code, reports -20600.
                        if (!"-14460".equals(code)) {
                            AuthSdk.getInstance().notifyFailure(EventNames.create("Captcha fail"), "-20600");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AuthSdk.getInstance().notifyFailure(EventNames.create("Captcha fail"), "-20600");
                    }
                }
            }).addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                @Override
                public void onSuccess(final boolean b, String s) {
                    // A false result reports neither success nor failure.
                    if(b)
                        AuthSdk.getInstance().onCaptchaSuccess();
                }
            }).verifyWithCaptcha();
        } catch (Exception e) {
            DebugErrorState.setErrorObject(e);
        }
    }

    public void destroy() {
        try {
            // If initCaptcha never set the client, this throws and the error is recorded.
            client.destroy();
        } catch (Exception e) {
            DebugErrorState.setErrorObject(e);
        }
    }
}
