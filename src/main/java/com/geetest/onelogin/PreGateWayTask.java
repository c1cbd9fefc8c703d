/*
 * Fetches the per-operator login configuration from the gateway and can keep refreshing it on a
 * timer. Each cycle builds an opsalt JSON, encrypts it with a key taken from the client time that
 * buildOpSalt stores in config, posts it, and decrypts the reply with that same stored value. A
 * status 200 reply fills the session's RequestContext with cm, cu and ct entries (plus cmss when
 * chosen) and enables it. Failures are reported through TokenResultDispatcher and counted by
 * onConfigError. A changed configcycle makes scheduleFlush rerun execute at that interval in
 * seconds.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.onepassv2.bean.GOPAlgorithmOption;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PreGateWayTask implements Runnable {
    /**
     * Read from other threads through isFinished; execute sets it false and finishRequest sets it
     * true on both the cancel path and the normal path.
     */
    private volatile boolean finished = false;
    /**
     * Checked at the start of execute and again in finishRequest, so a cancel that arrives during
     * the network call still skips handling the response.
     */
    private volatile boolean canceled = false;
    private Context context;
    private AuthResult config;
    private ConfigListener callback;
    /**
     * Gates scheduled ticks: the periodic runnable sets it true before calling execute, and
     * handleResponse clears it first thing, so a tick that finds it still true does nothing.
     */
    private boolean requesting = false;
    /**
     * Last interval in seconds given to scheduleFlush; starting at 0 means the first success with
     * a nonzero configcycle schedules a refresh.
     */
    private int configCycle = 0;
    private final int maxErrorCount = 3;
    /**
     * Consecutive failure count, reset to 0 only by a status 200 reply.
     */
    private int errorCount = 0;

    public PreGateWayTask(Context context, AuthResult config, ConfigListener callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    /**
     * The cipher depends on mode: in custom-id mode SM42SM2 uses sm4Encrypt and any other option
     * uses encryptToString; outside that mode rsaEncrypt is used. Every branch is keyed by
     * config.getRandom(), so buildOpSalt must run first in the same cycle.
     */
    public String encryptParam(String str) {
        BlockTracer2.enter(73904);
        if (OnePassSession.getInstance().isCustomIdMode()) {
            GOPAlgorithmOption algorithmOption = config.getAlgorithmOption();
            switch (algorithmOption) {
                case SM42SM2: {
                    String encrypted = Sm4CryptoUtils.sm4Encrypt(str, config.getRandom());
                    BlockTracer2.exit(73904);
                    return encrypted;
                }
                default: {
                    String encrypted = Sm4CryptoUtils.encryptToString(str, config.getRandom());
                    BlockTracer2.exit(73904);
                    return encrypted;
                }
            }
        } else {
            String encrypted = Sm4CryptoUtils.rsaEncrypt(str, config.getRandom());
            BlockTracer2.exit(73904);
            return encrypted;
        }
    }

    public String buildRequest() {
        BlockTracer2.enter(73905);
        // 组装参数
        String encryptParam = encryptParam(buildOpSalt());
        JSONObject parameter = new JSONObject();
        String nativeGwUrl = config.getGatewayUrl();
        try {
            parameter.put("opsalt", encryptParam);
            if (OnePassSession.getInstance().isCustomIdMode()) {
                nativeGwUrl = HttpUtils.joinUrl(nativeGwUrl, "/v2.0/get_config");
                // Whole seconds as text, for example 1234567 ms gives "1234".
                String timeTemp = System.currentTimeMillis() / 1000 + "";
                String processId = config.getProcessId();
                // The HMAC input chains app id, "1", process id, timestamp, the version string and
                // the encrypted opsalt. The same literal values are then put into the body as
                // clienttype, sdk and timestamp. The key is derived from the process id.
                String tempSign = HmacSigner.hmacSha256(config.getAppId() + "1" + processId + timeTemp + "2.9.8" + encryptParam, RandomIdHelper.getHashSuffix(processId));

                parameter.put("clienttype", "1");
                parameter.put("sdk", "2.9.8");
                parameter.put("timestamp", timeTemp);
                parameter.put("process_id", processId);
                parameter.put("sign", tempSign);
                // 如果加密方式是SM
                if (config.getAlgorithmOption().equals(GOPAlgorithmOption.SM42SM2)) {
                    parameter.put("alg", "sm4");
                }
            } else {
                nativeGwUrl = HttpUtils.joinUrl(nativeGwUrl, "/v2.0/get_config");
            }
        } catch (JSONException e) {
            Logger3.error("pre_gateway JSON 构造错误: " + e.toString());
        }
        Logger3.d("pre_gateway 的构造参数为:" + parameter.toString());
        Logger3.d("pre_gateway 开始请求");
        // 请求接口
        String result = HttpUtil.postJsonFollowRedirect(nativeGwUrl, parameter, null, HeaderBuilder.build(context, parameter.toString()), config.getTimeout());
        BlockTracer2.exit(73905);
        return result;
    }

    public String buildOpSalt() {
        BlockTracer2.enter(73903);
        // 组装opsalt
        JSONObject opSaltJSON = new JSONObject();
        try {
            RequestContext requestContext = OnePassSession.getInstance().getRequestContext();
            // The operator set in the request context wins; when it is empty, the device SIM
            // operator is used instead, and either way it is stored in config.
            if (TextUtils.isEmpty(requestContext.getOperator())) {
                config.setSdkOperator(NetworkType.getSimOperator(context));
            } else {
                config.setSdkOperator(requestContext.getOperator());
            }
            opSaltJSON.put("sdk_operator", config.getSdkOperator());
            // Custom-id mode sends only custom_id; the other mode sends app_id, process_id,
            // clienttype and risk_info.
            if (OnePassSession.getInstance().isCustomIdMode()) {
                // custom_id
                opSaltJSON.put("custom_id", config.getAppId());
            } else {
                // app_id
                opSaltJSON.put("app_id", config.getAppId());
                opSaltJSON.put("process_id", config.getProcessId());
                opSaltJSON.put("clienttype", "1");
                opSaltJSON.put("risk_info", DeviceInfoUtil.getAppInfo(context));
            }
            String now = NetworkUtils2.formatTime(System.currentTimeMillis());
            // The formatted client time is both sent as clienttime and kept as the random key for
            // encryption and decryption.
            config.setRandom(now);
            opSaltJSON.put("clienttime", now);
            opSaltJSON.put("sdk", "2.9.8");
        } catch (Exception e) {
            Logger3.error("pre_gateway opSalt 构造错误: " + e.toString());
        }
        Logger2.logVerbose("pre_gateway Random 参数:" + config.getRandom());
        Logger2.logVerbose("pre_gateway 接口 opSalt 参数:" + opSaltJSON);
        String opSalt = opSaltJSON.toString();
        BlockTracer2.exit(73903);
        return opSalt;
    }

    /**
     * Entry point for an external executor; scheduled refreshes call execute directly instead.
     */
    @Override
    public void run() {
        BlockTracer2.enter(73906);
        execute();
        BlockTracer2.exit(73906);
    }

    private void execute() {
        BlockTracer2.enter(73896);
        if (isCanceled()) {
            BlockTracer2.exit(73896);
            return;
        }
        finished = false;
        // Records whether the context was disabled before this request is made.
        noIdKey = !OnePassSession.getInstance().getRequestContext().isEnabled();
        MethodTimer.getInstance().recordStart("PRE_GATE_WAY:G");
        // Builds, posts and handles the response synchronously on the calling thread.
        finishRequest(buildRequest());
        BlockTracer2.exit(73896);
    }
    private boolean noIdKey;
    public void finishRequest(String result) {
        BlockTracer2.enter(73907);
        // When canceled, marks the task finished without touching the response.
        if (isCanceled()) {
            Logger3.d("请求被关闭");
            finished = true;
            BlockTracer2.exit(73907);
            return;
        }
        // handle result
        handleResponse(result);

        Logger2.logVerbose("GOPPreGateWayTask onPostExecute isHasIdKey="
                + OnePassSession.getInstance().getRequestContext().isEnabled());
        MethodTimer.getInstance().recordStart("PRE_GATE_WAY:O");
        // handleResponse never sets the context back to disabled, so after one success a later
        // failed refresh still triggers onConfigReady with the current config.
        if (OnePassSession.getInstance().getRequestContext().isEnabled()) {
            if (callback != null) {
                callback.onConfigReady(config);
            }
        }
        finished = true;
        BlockTracer2.exit(73907);
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * SM4 decryption only in custom-id mode with SM42SM2; every other case, including the
     * RSA-encrypted mode, decodes with AES from base64.
     */
    private String decryptResponse(String result) {
        BlockTracer2.enter(73899);
        if (OnePassSession.getInstance().isCustomIdMode() && config.getAlgorithmOption().equals(GOPAlgorithmOption.SM42SM2)) {
            String decrypted = Sm4CryptoUtils.sm4Decrypt(result, config.getRandom());
            BlockTracer2.exit(73899);
            return decrypted;
        }
        String decrypted = AesCodec.decryptBase64(result, config.getRandom());
        BlockTracer2.exit(73899);
        return decrypted;
    }

    /**
     * Any missing field throws inside the try; the error is recorded and the bean is returned with
     * only the fields set before it.
     */
    private SsBean parseCmssParams(String key, JSONObject object) {
        BlockTracer2.enter(73898);
        SsBean ssBean = new SsBean();
        try {
            ssBean.setOperatorType(key);
            //运营商基本信息
            ssBean.setOperatorId(object.getString("operator_id").trim());
            ssBean.setOperatorKey(object.getString("operator_key").trim());
            ssBean.setCustId(object.getString("get_token_custid").trim());
            ssBean.setUrl(object.getString("url").trim());
        } catch (Exception e) {
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(73898);
        return ssBean;
    }

    /**
     * Same partial-bean behaviour as parseCmssParams, reading channel instead of a customer id.
     */
    private OpBean parseParams(String key, JSONObject object) {
        BlockTracer2.enter(73897);
        OpBean opBean = new OpBean();
        try {
            opBean.setOperatorType(key);
            //运营商基本信息
            opBean.setOperatorId(object.getString("operator_id").trim());
            opBean.setOperatorKey(object.getString("operator_key").trim());
            opBean.setUrl(object.getString("url").trim());
            opBean.setChannel(object.getString("channel").trim());
        } catch (Exception e) {
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(73897);
        return opBean;
    }

    public void handleResponse(String result) {
        BlockTracer2.enter(73908);
        // Cleared before any early return so the next scheduled tick can run even when this
        // response fails.
        requesting = false;
        // No response body is reported as -30200, and decryption producing nothing as -50100; both
        // count toward onConfigError.
        if (TextUtils.isEmpty(result)) {
            onConfigError();
            Logger3.error("pre_gateway 请求错误");
            TokenResultDispatcher.reportFailureRaw("-30200",
                    "pre_gateway request error", config);
            BlockTracer2.exit(73908);
            return;
        }
        Logger2.logVerbose("pre_gateway result=" + result);
        String value = decryptResponse(result);
        if (TextUtils.isEmpty(value)) {
            onConfigError();
            Logger3.error("pre_gateway 接口返回值解密错误: " + result);
            TokenResultDispatcher.reportFailureRaw("-50100",
                    "pre_gateway interface return value decryption error: " + result, config);
            BlockTracer2.exit(73908);
            return;
        }
        // the decrypted config carries operator keys, so only its size is logged
        Logger2.logVerbose("pre_gateway value length=" + value.length());
        Logger3.d("pre_gateway 请求完成");
        // parse params
        try {
            JSONObject jsonValue = new JSONObject(value);
            // A missing status throws and lands in the catch below.
            int code = jsonValue.getInt("status");
            if (code == 200) {
                errorCount = 0;
                String cmChannel = jsonValue.has("cm_channel") ? jsonValue.getString("cm_channel") : null;
                // An absent or empty cm_channel gives "cm"; otherwise it is lowercased, so "CMSS"
                // becomes "cmss".
                String channelName = TextUtils.isEmpty(cmChannel) ? "cm" : cmChannel.toLowerCase();
                RequestContext requestContext = OnePassSession.getInstance().getRequestContext();
                // getJSONObject throws if cm, cu or ct is missing, which jumps to the catch before
                // the context is enabled.
                requestContext.putOperatorConfig("cm", parseParams("CM", jsonValue.getJSONObject("cm")));
                requestContext.putOperatorConfig("cu", parseParams("CU", jsonValue.getJSONObject("cu")));
                requestContext.putOperatorConfig("ct", parseParams("CT", jsonValue.getJSONObject("ct")));
                // The token becomes "cmss" only for that channel; any other value, such as "abc",
                // falls back to "cm".
                if ("cmss".equals(channelName)) {
                    requestContext.putCmssConfig("cmss", parseCmssParams("CMSS", jsonValue.getJSONObject("cmss")));
                    requestContext.setToken(channelName);
                } else {
                    requestContext.setToken("cm");
                }
                requestContext.setEnabled(true);
                // optInt gives 0 when configcycle is missing.
                requestContext.setRetryCount(jsonValue.optInt("configcycle"));
                // Reschedules only when the interval changed: 0 to 600 schedules a refresh every
                // 600 s, while 600 to 0 cancels the existing task without starting a new one.
                if (configCycle != requestContext.getRetryCount()) {
                    scheduleFlush(requestContext.getRetryCount());
                }
                Logger3.d("pre_gateway 获取配置完成");
            } else {
                Logger3.error("pre_gateway 接口返回错误: " + value);
                TokenResultDispatcher.reportFailure("-50101", jsonValue, config);
                onConfigError();
            }
        } catch (Exception e) {
            Logger3.error("pre_gateway 接口返回值异常, 错误信息为: " + e.toString());
            onConfigError();
            try {
                TokenResultDispatcher.reportFailure("-50101", new JSONObject(value), config);
            } catch (JSONException e1) {
                TokenResultDispatcher.reportFailureRaw("-50101", value, config);
            }
        }
        BlockTracer2.exit(73908);
    }

    ScheduledFuture flushTask;

    private void scheduleFlush(int time) {
        BlockTracer2.enter(73900);
        // Stored before the checks, so a time of 0 is also remembered as the current cycle.
        configCycle = time;
        if (flushTask != null && !flushTask.isCancelled()) {
            Logger3.d("stopFlushConfigTask");
            flushTask.cancel(true);
            flushTask = null;
        }
        // Only a positive time schedules; the first run waits one full interval and later runs
        // wait that long after each run ends.
        if (time > 0) {
            flushTask = ThreadPoolManager.getInstance().scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    BlockTracer2.enter(73765);
                    Logger3.d("GOPPreGateWay Thread" + Thread.currentThread().getName());
                    if (PreGateWayTask.this.requesting) {
                        BlockTracer2.exit(73765);
                        return;
                    }
                    PreGateWayTask.this.requesting = true;
                    PreGateWayTask.this.execute();
                    BlockTracer2.exit(73765);
                }
            }, time, time, TimeUnit.SECONDS);
        }
        BlockTracer2.exit(73900);
    }

    /**
     * Failures one to three only raise the count. From the fourth on, while a flush task exists,
     * each failure reschedules the refresh at 3600 s and sets configCycle to 3600. A later success
     * whose configcycle differs then reschedules again; with no flush task, the count just keeps
     * rising.
     */
    private void onConfigError() {
        BlockTracer2.enter(73901);
        if (errorCount >= maxErrorCount && flushTask != null) {
            // 恢复默认刷新时间3600s
            Logger3.d("获取配置错误次数超限后，恢复默认刷新间隔3600s");
            scheduleFlush(3600);
        } else {
            errorCount = errorCount + 1;
        }
        BlockTracer2.exit(73901);
    }
}
