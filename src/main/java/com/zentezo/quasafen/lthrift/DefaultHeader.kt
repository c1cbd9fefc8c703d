package com.zentezo.quasafen.lthrift

import com.zentezo.quasafen.lthrift.service.CallStrategy

/**
 * <p>{@link CallStrategy} 的空实现，作为默认的请求头。</p>
 */
internal class DefaultHeader : CallStrategy {
    /**
     * getConfig installs this when no header was supplied before first use. Every getter returns
     * an empty, null or zero value.
     */
    override fun getAppId(): String {
        return ""
    }

    override fun getDeviceId(): String {
        return ""
    }

    override fun getExtras(): MutableMap<String, String> ?{
        return null
    }

    override fun getPlatform(): Int {
        return 0
    }

    override fun getToken(): String {
        return ""
    }

    override fun getUserId(): String {
        return ""
    }

    override fun getVersion(): String {
        return ""
    }

    override fun getTimeout(): Long {
        return 0L
    }
}
