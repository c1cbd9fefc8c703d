package com.dorvinia.cylavik.rds;

import android.content.Context;

/**
 * <p>
 * {@link RdsAgent} 是 rds 上报的统一接口：初始化、注册事件提供者以及上报事件。
 * <p>
 * 实例通过 {@link RdsAgentLoader#getAgent()} 获取。
 * <p>
 */
public interface RdsAgent {

    void init(Context context, String appId, String appKey, int channelId);

    void registerProvider(String key, RdsEventSupplier supplier);

    void trackEvent(String eventKey, RdsEvent event);


    /**
     * Supplies an event when asked. It is registered under a key through registerProvider.
     */
    interface RdsEventSupplier {
        RdsEvent get();
    }
}
