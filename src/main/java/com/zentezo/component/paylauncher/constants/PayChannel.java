/*
 * Maps each payment channel to the string that getChannel returns, such as alipay for ALIPAY and
 * googleIap for GOOGLE.
 */
package com.zentezo.component.paylauncher.constants;

/**
 * 支付渠道
 */
public enum PayChannel {
    /**
     * 支付宝
     */
    ALIPAY("alipay"),

    /**
     * 微信
     */
    WEIXIN("wx"),

    /**
     * QQ
     */
    QW("qpay"),

    /**
     * GooglePlay
     */
    GOOGLE("googleIap");

    PayChannel(String channel) {
        this.channel = channel;
    }

    private final String channel;

    public final String getChannel() {
        return channel;
    }
}
