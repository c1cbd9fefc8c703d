/*
 * Sends a client report to the server and supplies encrypted device risk info. sendClientReport
 * builds the report JSON from an AuthResult on a pool thread and posts it to the legacy or the
 * v2.0 clientreport path, depending on the session's legacy flag. In non-legacy mode it adds
 * "opsalt": device info encrypted with the result's public key, or with a key derived from the
 * session key seed when the result has none. reportEvent dispatches a PreReportRequest, and only
 * in non-legacy mode.
 */
package com.geetest.onelogin;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClientReport {

    /**
     * Public and non-final, so it is read directly; the other keys are private and reached through
     * their getters.
     */
    public static String CUSTOM_ID_KEY = "custom_id";

    /** clientReport接口，参数中process_id的key值 */
    private static String PROCESS_ID_KEY = "process_id";

    /** clientReport接口，参数中code的key值 */
    private static String CODE_KEY = "code";

    /** clientReport接口，参数中metadata的key值 */
    private static String METADATA_KEY = "metadata";

    /** clientReport接口，参数中operator的key值 */
    private static String OPERATOR_KEY = "operator";

    public static String getProcessIdKey() {
        return PROCESS_ID_KEY;
    }

    public static String getCodeKey() {
        return CODE_KEY;
    }

    public static String getMetadataKey() {
        return METADATA_KEY;
    }

    public static String getOperatorKey() {
        return OPERATOR_KEY;
    }

    /**
     * 获取加密之后的 opsalt参数
     */
    public static String getEncryptedRiskInfo(AuthResult result, boolean isAllData) {
        return buildEncryptedRiskInfo(result, isAllData);
    }

    /**
     * 构造加密之后的 opsalt参数，失败时返回空字符串
     */
    private static String buildEncryptedRiskInfo(AuthResult result, boolean isAllData) {

        JSONObject jsonObject = new JSONObject();
        // Starts empty, so any exception, including a null result, returns "" and the failure is
        // silently swallowed.
        String opSalt = "";
        try {
            String publicKey = result.getPublicKey();
            // Fallback for a result without a key: a prefix derived from the session key seed is
            // used as the public key.
            if (TextUtils.isEmpty(publicKey)) {
                publicKey = RandomIdHelper.getHashPrefix(OnePassSession.getInstance().getKeySeed());
            }

            jsonObject.put("risk_info",
                    DeviceInfoUtil.getDeviceInfo(AppContextHolder.getContext(), isAllData, false, false, true));
            DebugLog.logVerbose("client_report 接口 opSalt 参数:" + jsonObject);
            opSalt = Sm4CryptoUtils.rsaEncrypt(jsonObject.toString(), publicKey);

        } catch (Exception ignored) {
        }
        return opSalt;
    }

    /**
     * 发送report的请求
     *
     * @param kapId          code 参数
     * @param jsonElementMap metadata 参数
     * @param result         取号结果
     */
    public static void sendClientReport(final String kapId, final JSONObject jsonElementMap, final AuthResult result) {
        Logger2.logDebug("开始发送 Report 请求");
        // Runs on the pool, so the caller returns at once. result and jsonElementMap are read
        // later on the worker thread, so they must not change in the meantime.
        ThreadPoolManager.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject kapObject = new JSONObject();
                        try {
                            jsonObject.put(PROCESS_ID_KEY, result.getProcessId());
                            jsonObject.put(CODE_KEY, kapId);
                            jsonObject.put(ClientReport.CUSTOM_ID_KEY, result.getCustomId());
                            jsonObject.put(METADATA_KEY, jsonElementMap);
                            // Takes the operator from OperatorInfo when the result has one, and
                            // otherwise from the result itself.
                            jsonObject.put(OPERATOR_KEY,
                                    result.getOperatorInfo() != null
                                            ? result.getOperatorInfo().getOperator()
                                            : result.getOperator());
                            jsonObject.put("clienttype", "1");
                            jsonObject.put("sdk", "2.9.8");
                            jsonObject.put("accesscode_time", result.getAccessCodeTime());

                            kapObject.put("clientId", result.getClientId());
                            kapObject.put("clientType", result.getClientType());
                            kapObject.put("format", result.getFormat());
                            kapObject.put("version", result.getVersion());
                            kapObject.put("sign", result.getSign());
                            kapObject.put("paramStr", result.getParamStr());
                            kapObject.put("paramKey", result.getParamKey());
                            kapObject.put("client_id", result.getRequestClientId());
                            kapObject.put("client_type", result.getRequestClientType());
                            kapObject.put("Authorization", result.getAuthorization());
                            kapObject.put("packname", result.getPackName());
                            kapObject.put("packsign", result.getPackSign());
                            jsonObject.put("request_url", result.getRequestUrl());
                            jsonObject.put("request_param", kapObject);

                            // opsalt is sent only in v2 mode, which matches the
                            // "/v2.0/clientreport" path chosen below.
                            if (!OnePassSession.getInstance().isLegacyApi()) {
                                jsonObject.put("opsalt", ClientReport.getEncryptedRiskInfo(result, true));
                            }

                            // request_param carries credentials, keep it out of the log
                            JSONObject logObject = new JSONObject(jsonObject.toString());
                            // Only the logging copy loses request_param; the jsonObject actually
                            // posted still contains it.
                            logObject.remove("request_param");
                            Logger2.logDebug("client_report 接口构造参数: " + logObject.toString());
                            // The URL is the base joined with "/clientreport" in legacy mode or
                            // "/v2.0/clientreport" otherwise. The response is only logged and
                            // nothing is retried. Only JSONException is caught here.
                            String response = HttpUtil.postJson(HttpUtils.joinUrl(result.getBaseUrl(),
                                    OnePassSession.getInstance().isLegacyApi() ? "/" + "clientreport" : "/v2.0/clientreport") , jsonObject,
                                    null, result.getNetwork());

                            Logger2.logDebug("client_report 接口返回: " + response);

                        } catch (JSONException ignored) {
                        }
                    }
                });
    }


    /**
     * Does nothing in legacy mode or for a null result; the dispatch is given no callback.
     */
    public static void reportEvent(AuthResult result) {
        if (OnePassSession.getInstance().isLegacyApi()) {
            return;
        }
        if (result != null) {
            PreReportRequest request = PreReportRequest.create(AppContextHolder.getContext(), result);
            ReportDispatcher.getInstance().dispatch(request, null);
        }
    }
}
