/*
 * Builds the body and headers for an encrypted request to the clientreport_onelogin endpoint,
 * which reports a login attempt's outcome for a LoginSession. The static create method stores the
 * session, auth code, metadata and an optional prebuilt body. buildJsonBody returns that prebuilt
 * body or assembles one from the session and SdkConfig, then caches it in the body field.
 * getParams serializes that same field to derive headers, so a body must exist before getParams
 * runs. Responses are accepted without inspection.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ClientReportRequest extends BaseCoder {
    private String authCode;
    private JSONObject body;
    private JSONObject metadata;
    private LoginSession session;

    private ClientReportRequest(String url, Context context) {
        super(url, context);
    }

    @Override
    public boolean parseResponse(int code, ResultPair result, JSONObject json) {
        return true;
    }

    @Override
    public Map getParams() {
        BlockTracer2.enter(78003);
        // Relies on body already being set, by create or by an earlier buildJsonBody call, because
        // its serialized text is what HeaderBuilder works from.
        Map params = HeaderBuilder.build(getContext(), this.body.toString());
        // A null header map is replaced with an empty one so the Content-Type entry below can
        // still be added.
        if (params == null) {
            params = new HashMap();
        }
        params.put("Content-Type", "application/json");
        BlockTracer2.exit(78003);
        return params;
    }

    @Override
    public boolean shouldEncrypt() {
        return true;
    }

    @Override
    public JSONObject buildJsonBody() throws JSONException {
        BlockTracer2.enter(78002);
        JSONObject jSONObject = this.body;
        if (jSONObject != null) {
            BlockTracer2.exit(78002);
            return jSONObject;
        }
        this.body = new JSONObject();
        this.body.put("process_id", this.session.getProcessId());
        this.body.put("code", this.authCode);
        this.body.put("metadata", this.metadata);
        this.body.put("app_id", SdkConfig.getInstance().getAppId());
        this.body.put("clienttype", "1");
        this.body.put("sdk", "2.9.8");
        this.body.put("operator", this.session.getOperator());
        JSONObject jSONObject2 = this.body;
        // pre_token_time is sent as a string, for example a time of 1500 becomes "1500";
        // request_token_time below gets the same treatment.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(this.session.getPreTokenInfo().getPreTokenTime());
        jSONObject2.put("pre_token_time", sb.toString());
        AuthMode mode = this.session.getPreTokenInfo().getPreTokenType();
        // An EMPTY pre-token type is reported as Normal, so pre_token_type always carries a
        // concrete mode's value.
        if (mode == AuthMode.EMPTY) {
            mode = AuthMode.Normal;
        }
        this.body.put("pre_token_type", mode.getValue());
        this.body.put("request_token_time", "" + this.session.getRequestInfo().getRequestTokenTime());
        this.body.put("operator_error_code", this.session.getOperatorErrorCode());
        // When opsalt is enabled, a failure inside buildOpSalt still adds the field, holding
        // result's initial value.
        if (!SdkConfig.getInstance().isOpSaltDisabled()) {
            this.body.put("opsalt", buildOpSalt(this.session));
        }
        JSONObject jSONObject4 = this.body;
        BlockTracer2.exit(78002);
        return jSONObject4;
    }

    /**
     * Sets encrypt and decrypt types to 0, a 15000 ms timeout and a request tag. params may be
     * null, and buildJsonBody then builds the body on first use.
     */
    public static ClientReportRequest create(Context context, LoginSession operatorInfo, JSONObject params, String authCode2, JSONObject metadata2) {
        BlockTracer2.enter(77998);
        ClientReportRequest coder = new ClientReportRequest(HttpUtils.joinUrl(SdkConfig.getInstance().getBaseUrl(), "/clientreport_onelogin"), context);
        coder.setEncryptType(0);
        coder.setDecryptType(0);
        coder.session = operatorInfo;
        coder.setRequestTag("ClientReportCoder");
        coder.setTimeout(15000);
        coder.body = params;
        coder.authCode = authCode2;
        coder.metadata = metadata2;
        BlockTracer2.exit(77998);
        return coder;
    }

    /**
     * Wraps device risk info in JSON and encrypts it with the session's csn. When csn is empty, a
     * hash prefix of a freshly generated id is used instead. Any exception is recorded and result
     * keeps its initial value.
     */
    private static String buildOpSalt(LoginSession sessionInfo) {
        BlockTracer2.enter(78000);
        JSONObject params = new JSONObject();
        String result = "";
        try {
            String csn = sessionInfo.getCsn();
            if (TextUtils.isEmpty(csn)) {
                csn = RandomIdHelper.getHashPrefix(RandomIdHelper.generateId());
            }
            boolean tenantActive = sessionInfo.getRequestInfo().isTenantActive();
            params.put("risk_info", DeviceInfoUtil.getDeviceInfo(LoginAnalytics.getContext(), true, true, true, tenantActive));
            Logger2.logVerbose("onelogin 接口 opSalt 参数:" + params);
            result = CryptoUtil.encryptWithRsaKey(params.toString(), csn);
        } catch (Exception e) {
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(78000);
        return result;
    }
}
