/*
 * Supplies empty appId and deviceId values as the fallback CallStrategy header for ITClient.
 */
package com.zentezo.quasafen.lthrift

import com.zentezo.quasafen.lthrift.service.CallStrategy

/**
 * <p>{@link CallStrategy} 的空实现，作为默认的请求头。</p>
 */
internal class DefaultHeader : CallStrategy {
    override val appId: String
        get() = ""

    override val deviceId: String
        get() = ""
}
