/*
 * Builds the token_record request, which reports which pre-token a login session used. The private
 * constructor leaves the static create factory as the only way to make one. create sets the URL
 * under the configured base URL, zero encrypt and decrypt types, a 15000 timeout and the session
 * that buildJsonBody later reads. The body mixes session fields with the app id and, unless
 * op-salt is disabled in config, an encrypted risk-info string from buildOpSalt.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class TokenRecordRequest extends BaseCoder {

    @Override
    public boolean shouldEncrypt() {
        return true;
    }

    @Override
    public boolean parseResponse(int httpStatusCode, ResultPair rePair, JSONObject decodedObj) {
        // Returns true whatever the status code or body, so no response is reported as a parse
        // failure here.
        return true;
    }

    // request headers
    @Override
    public Map getParams() {
        BlockTracer2.enter(70819);
        Map params = new HashMap();
        params.put("Content-Type", "application/json");
        BlockTracer2.exit(70819);
        return params;
    }

    private LoginSession tokenSession;

    private TokenRecordRequest(String requestContent, Context aContext) {
        super(requestContent, aContext);
    }

    @Override
    public JSONObject buildJsonBody() throws JSONException {
        BlockTracer2.enter(70818);
        JSONObject json = new JSONObject();
        json.put("process_id", tokenSession.getProcessId());
        json.put("config_id", tokenSession.getConfigId());
        json.put("app_id", SdkConfig.getInstance().getAppId());
        json.put("clienttype", "1");
        json.put("sdk", "2.9.8");
        json.put("operator", tokenSession.getOperator());
        // Prefixing an empty string turns the long time into text, so 42 is sent as "42".
        json.put("pre_token_time", "" + tokenSession.getPreToken().getTime());
        json.put("pre_token_type", tokenSession.getPreToken().getType().getValue());
        if (!SdkConfig.getInstance().isOpSaltDisabled()) {
            json.put("opsalt", buildOpSalt(tokenSession));
        }
        BlockTracer2.exit(70818);
        return json;
    }

    public static TokenRecordRequest create(Context context, LoginSession session) {
        BlockTracer2.enter(70816);
        String url = HttpUtils.joinUrl(SdkConfig.getInstance().getBaseUrl(), "/token_record");
        TokenRecordRequest tokenRecordRequest = new TokenRecordRequest(url, context);
        tokenRecordRequest.setEncryptType(0);
        tokenRecordRequest.setDecryptType(0);
        tokenRecordRequest.tokenSession = session;
        tokenRecordRequest.setRequestTag("TokenRecordCoder");
        tokenRecordRequest.setTimeout(15000);
        BlockTracer2.exit(70816);
        return tokenRecordRequest;
    }

    // encrypts the collected risk info with the session key, or a generated one if the session has none
    private static String buildOpSalt(LoginSession tokenSession) {
        BlockTracer2.enter(70817);
        JSONObject opsaltJson = new JSONObject();
        String opsalt = "";
        try {
            String prefix = tokenSession.getOpSaltKey();
            // With no session key, a fresh random id is hashed into a prefix, so each such call
            // may encrypt with a different key.
            if (TextUtils.isEmpty(prefix)) {
                String id = RandomIdHelper.generateId();
                prefix = RandomIdHelper.getHashPrefix(id);
            }

            boolean volteEnable = tokenSession.getSettings().isVolteEnabled();
            JSONObject ip = DeviceInfoUtil.getDeviceInfo(AppContextHolder.getContext(), false, true, true, volteEnable);
            opsaltJson.put("risk_info", ip);
            Logger2.logVerbose("onelogin 接口 opSalt 参数:" + opsaltJson);
            opsalt = CryptoUtil.encryptWithRsaKey(opsaltJson.toString(), prefix);

        } catch (Exception e) {
            // Any failure, whether in device-info collection or encryption, yields an empty opsalt
            // instead of aborting the body build.
            DebugErrorState.recordError(e);
            opsalt = "";
        }
        BlockTracer2.exit(70817);
        return opsalt;
    }

}
