/*
 * Singleton function object that creates a new PushNetwork on every invocation.
 */
package com.zentezo.component.push.lzpushsdk.impl

/**
 * @Description 创建PushNetwork实例
 */
internal object PushNetworkFactory : () -> PushNetwork {
    override fun invoke(): PushNetwork {
        return PushNetwork()
    }
}
