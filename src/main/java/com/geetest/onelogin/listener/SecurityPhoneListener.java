package com.geetest.onelogin.listener;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.json.JSONObject;

/**
 * 安全手机号获取回调
 */
public abstract class SecurityPhoneListener {

    /**
     * 获取成功回调
     *
     * @param phone    手机号
     */
    @Deprecated
    public void onSuccess(String phone) {
    }

    /**
     * 获取成功回调
     *
     * @param phone   手机号
     */
    public void onSuccess(String phone, String traceId) {
        // Begin and end use the same id, 33394, and must stay paired around the call.
        BlockTracer2.enter(33394);
        // Forwards to the deprecated one-argument onSuccess and drops traceId, so subclasses that
        // override only the old method still get called.
        onSuccess(phone);
        BlockTracer2.exit(33394);
    }

    /**
     * 获取失败回调
     *
     * @param result 错误信息描述
     */
    public abstract void onFailed(JSONObject result);
}
