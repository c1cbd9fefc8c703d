/*
 * Builds the pre-report request. create resolves the endpoint from the AuthResult base URL, sets
 * encryption, decryption, tag and timeout, and stores the config that buildJsonBody reads later.
 * The body gathers process, config, custom and device identifiers into a JSON object, encrypts its
 * text with the config's op salt, and sends only that ciphertext under the opsalt key. Any
 * response is accepted, because parseResponse returns true without reading it.
 */
package com.geetest.onelogin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/*
 * 预上报请求：参数经 opSalt 加密后提交到 /v2.0/pre_report
 */
public class PreReportRequest extends BaseCoder {
    private AuthResult config;  //配置

    /**
     * Private, so requests come only from create, which sets config before buildJsonBody
     * dereferences it.
     */
    private PreReportRequest(final String url, final Context context) {
        super(url, context);
    }

    @Override
    public boolean parseResponse(final int version, final ResultPair result, final JSONObject response) {
        return true;
    }

    @Override
    public Map getParams() {
        BlockTracer2.enter(69347);
        final Map params = new HashMap();
        params.put("Content-Type", "application/json");
        BlockTracer2.exit(69347);
        return params;
    }

    @Override
    public JSONObject buildJsonBody() throws JSONException {
        BlockTracer2.enter(69346);
        final JSONObject body = new JSONObject();
        try {
            body.put("process_id", this.config.getProcessId());
            body.put("config_id", OnePassSession.getInstance().getConfig().getConfigId());
            // The key under which the custom id is sent depends on OnePassSession.isCtOperator.
            body.put(OnePassSession.getInstance().isCtOperator() ? ClientReport.CUSTOM_ID_KEY : "custom", this.config.getCustomId());
            body.put("geeid", GeeIdProvider.getGeeId());
            body.put("clienttype", "1");
            body.put("sdk", "2.9.8");
        } catch (Exception ignored) {
            // 参数组装失败时，已放入的字段照常提交
        }

        Logger2.logVerbose("pre_report 接口 opSalt 参数:" + body);
        // Only the encrypted text reaches the server; the plain body above is only logged.
        String opSalt = Sm4CryptoUtils.rsaEncrypt(body.toString(), this.config.getOpSalt());
        final JSONObject params = new JSONObject();
        params.put("opsalt", opSalt);
        BlockTracer2.exit(69346);
        return params;
    }

    public static PreReportRequest create(final Context context, final AuthResult config) {
        BlockTracer2.enter(69345);
        final String url = HttpUtils.joinUrl(config.getBaseUrl(), "/v2.0/pre_report");
        final PreReportRequest request = new PreReportRequest(url, context);
        request.setEncryptType(0);
        request.setDecryptType(0);
        request.config = config;
        request.setRequestTag("PreReportCoder");
        request.setTimeout(15000);
        BlockTracer2.exit(69345);
        return request;
    }

    @Override
    public boolean shouldEncrypt() {
        return true;
    }
}
