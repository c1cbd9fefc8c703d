/*
 * Builds, encrypts and signs a request for per-carrier configuration, then stores the reply in the
 * session's config store. create sets the endpoint, timeout, key and decrypt type from the shared
 * SDK settings and attaches the session. buildJsonBody turns app id, device info and auth mode
 * into a JSON string, encrypts it, and signs it with an HMAC over the other request fields. A
 * custom SM42SM2 option drives three choices together: decrypt type 3, SM4 encryption of the body,
 * and an "alg" field of "sm4". parseResponse fills the "cm", "cu" and "ct" entries plus captcha
 * and refresh-cycle settings, and reports "OK".
 */
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.config.OLAlgorithmOption;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOpConfigRequest extends BaseCoder {
    /**
     * Session supplied by create, holding the crypto key, process id, auth mode settings and the
     * config store that parseResponse fills; buildJsonBody and parseResponse both read it, so it
     * must be set before either runs.
     */
    private LoginSession tokenParams;

    /**
     * Private so that instances come only from create, which sets the session and crypto settings
     * the other methods rely on.
     */
    private GetOpConfigRequest(String url, Context context) {
        super(url, context);
    }

    /**
     * 初始化 GetOpConfigRequest 类
     *
     * @param context 上下文信息
     * @param param   预取号流程状态表
     * @return GetOpConfigRequest
     */
    public static GetOpConfigRequest create(Context context, LoginSession param) {
        BlockTracer2.enter(78716);
        String aDefault = HttpUtils.joinUrl(SdkConfig.getInstance().getServerUrl(), "/get_config");
        GetOpConfigRequest coder = new GetOpConfigRequest(aDefault, context);
        coder.setEncryptType(0);
        // Decrypt type 3 is chosen only when a custom algorithm is on and it is SM42SM2; every
        // other case, including other custom options, uses 2, the same split encryptBody and the
        // "alg" field follow.
        if (SdkConfig.getInstance().isCustomAlgorithm()
                && SdkConfig.getInstance().getAlgorithmOption().equals(OLAlgorithmOption.SM42SM2)) {
            coder.setDecryptType(3);
        } else {
            coder.setDecryptType(2);
        }
        // encryptBody later reads this same session key directly from tokenParams, so body
        // encryption uses the key set here.
        coder.setCryptoKey(param.getCryptoKey());
        coder.tokenParams = param;
        coder.setRequestTag("GetOpConfigCoder");
        coder.setTimeout(8000);
        coder.enableEncryption();
        BlockTracer2.exit(78716);
        return coder;
    }

    /**
     * 对参数进行加密
     *
     * @param body 明文参数
     * @return 密文
     */
    private String encryptBody(final String body) {
        BlockTracer2.enter(78718);
        // Without a custom algorithm, or with any custom option other than SM42SM2, the body goes
        // through CryptoUtil.encrypt; only SM42SM2 switches to SM4, with the same session key in
        // both cases.
        if (!SdkConfig.getInstance().isCustomAlgorithm()) {
            final String encrypt = CryptoUtil.encrypt(body, tokenParams.getCryptoKey());
            BlockTracer2.exit(78718);
            return encrypt;
        }
        final OLAlgorithmOption alg = SdkConfig.getInstance().getAlgorithmOption();
        switch (alg) {
            case SM42SM2:
                final String encrypt2 = CryptoUtil.sm4Encrypt(body, tokenParams.getCryptoKey());
                BlockTracer2.exit(78718);
                return encrypt2;
            default:
                String encrypt4 = CryptoUtil.encrypt(body, tokenParams.getCryptoKey());
                BlockTracer2.exit(78718);
                return encrypt4;
        }
    }

    /**
     * 构造 opsalt 明文，包含 app_id/risk_info/pre_token_type/sdk
     *
     * @return JSON 字符串
     */
    private String buildPreTokenJson() {
        BlockTracer2.enter(78717);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", SdkConfig.getInstance().getAppId());
            jsonObject.put("risk_info", DeviceInfoUtil.getAppInfo(getContext()));
            AuthMode authMode = tokenParams.getPreTokenSettings().getAuthMode();
            // A session whose auth mode is EMPTY is reported as Normal, so pre_token_type always
            // carries a concrete mode value.
            if (authMode == AuthMode.EMPTY) {
                authMode = AuthMode.Normal;
            }
            jsonObject.put("pre_token_type", authMode.getValue());
            jsonObject.put("sdk", "2.9.8");
        } catch (JSONException e) {
            Logger3.error("pre_get_token JSON 构造错误: " + e.toString());
        }
        Logger2.debug("pre_get_token 接口 opSalt 参数:" + jsonObject);
        String json = jsonObject.toString();
        BlockTracer2.exit(78717);
        return json;
    }

    /**
     * 组装构建 requestPost 的 jsonObject
     *
     * @return JSONObject
     */
    @Override
    public JSONObject buildJsonBody() {
        BlockTracer2.enter(78720);
        final String originOpSalt = buildPreTokenJson();
        String encryptParam = encryptBody(originOpSalt);
        // Whole seconds as text: 1234567 ms becomes "1234" because the long division drops the
        // remainder.
        String timeStamp = String.format("%s", System.currentTimeMillis() / 1000);
        final String processId = tokenParams.getProcessId();
        // Signing input is the plain concatenation of app id, client type "1", process id,
        // timestamp, SDK version and encrypted opsalt, in that order and without separators; the
        // same values go out as separate fields below, so any change to one must be made in both
        // places or the sign no longer matches them.
        final String sortedStr = SdkConfig.getInstance().getAppId() + "1" + processId + timeStamp + "2.9.8" + encryptParam;
        final String hashSuffix = RandomIdHelper.getHashSuffix(processId);
        final String ss = HmacSigner.hmacSha256(sortedStr, hashSuffix);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opsalt", encryptParam);
            jsonObject.put("clienttype", "1");
            jsonObject.put("sdk", "2.9.8");
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("process_id", processId);
            jsonObject.put("sign", ss);
            if (DebugFlags.enabled) {
                jsonObject.put("nu", 1);
            }
            // The alg field is added only for SM42SM2, matching the SM4 branch in encryptBody; for
            // every other setting it is absent.
            if (SdkConfig.getInstance().isCustomAlgorithm()) {
                final OLAlgorithmOption opAlgOption = SdkConfig.getInstance().getAlgorithmOption();
                if (opAlgOption.equals(OLAlgorithmOption.SM42SM2)) {
                    jsonObject.put("alg", "sm4");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error("pre_get_token opsalt JSON构造错误: " + e.toString());
        }
        MethodTimer.getInstance().logElapsed("PRE_GET_TOKEN:P");
        Logger2.debug("requestPost jsonObject=" + jsonObject);
        BlockTracer2.exit(78720);
        return jsonObject;
    }

    /**
     * 添加请求参数头 Content-Type: application/json
     *
     * @return Map
     */
    @Override
    public Map getParams() {
        BlockTracer2.enter(78722);
        // Holds only the Content-Type entry, describing the JSON body that buildJsonBody produces.
        Map<String, String> parms = new HashMap<>();
        parms.put("Content-Type", "application/json");
        BlockTracer2.exit(78722);
        return parms;
    }

    /**
     * post 请求后解析返回结果
     *
     * @param code   返回码
     * @param result 处理结果对，first为处理结果，second为配置
     * @param jresp  返回结果
     * @return 是否处理完成
     * @throws JSONException 异常
     */
    @Override
    public boolean parseResponse(int code, ResultPair result, JSONObject jresp)
            throws JSONException {
        BlockTracer2.enter(78721);
        // The operator map comes from the session's config store, and that same store is handed
        // back as result.second.
        final ConfigStore config = tokenParams.getConfigStore();
        Map<String, OpBean> opConfig = config.getOpConfig();
        // 获取移动的appId and Key
        OpBean opbean = parseOperator("CM", jresp.getJSONObject("cm"));
        opConfig.put("cm", opbean);
        // 获取联通的appId and Key
        opbean = parseOperator("CU", jresp.getJSONObject("cu"));
        opConfig.put("cu", opbean);
        // 获取电信的appId and Key
        opbean = parseOperator("CT", jresp.getJSONObject("ct"));
        opConfig.put("ct", opbean);
        // captcha_id and captcha_status change the stored values only when present; a status of
        // "1" becomes true and any other text false.
        if (jresp.has("captcha_id")) {
            config.setCaptchaId(jresp.optString("captcha_id"));
        }
        if (jresp.has("captcha_status")) {
            config.setCaptchaStatus("1".equals(jresp.optString("captcha_status")));
        }

        // 获取服务器配置刷新周期
        config.setConfigCycle(jresp.optInt("configcycle"));
        Logger2.debug("opConfig:" + opConfig.toString());
        Logger3.info("get_config 获取配置完成");
        // Reaching this point always sets "OK" with the config store and returns true.
        result.first = "OK";
        result.second = config;
        BlockTracer2.exit(78721);
        return true;
    }

    /**
     * 构造OpBean
     *
     * @param key     operType
     * @param jsonObj operator info
     * @return OpBean
     */
    private OpBean parseOperator(final String key, final JSONObject jsonObj) {
        BlockTracer2.enter(78719);
        OpBean tmp = new OpBean();
        // Fields are filled in order, so if channel is missing, for example, the token, app id and
        // key stay set while channel and expiry are left unset; the bean is returned either way.
        try {
            tmp.setToken(key);
            tmp.setAppId(jsonObj.getString("operator_id").trim());
            tmp.setAppKey(jsonObj.getString("operator_key").trim());
            tmp.setChannel(jsonObj.getString("channel").trim());
            tmp.setExpireTime(jsonObj.getInt("expire_time"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error("parse operator info error, operator: " + key);
        }
        BlockTracer2.exit(78719);
        return tmp;
    }

    /**
     * 对请求进行加密
     *
     * @return true
     */
    @Override
    public boolean shouldEncrypt() {
        // Always true, in line with the enableEncryption call made in create.
        return true;
    }
}
