/*
 * Acts as a client factory function: invoke forwards to createClient, so every call yields a
 * separate client and none is cached.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreIdlServiceClient

// Creates a configured OfficialTimbreIdlServiceClient on each invocation.
internal object OfficialTimbreIdlServiceClientProvider : () -> OfficialTimbreIdlServiceClient {

    private fun createClient(): OfficialTimbreIdlServiceClient {
        // Reflective newInstance needs an accessible no-argument constructor, and the caller gets
        // whatever applyConfig returns.
        return IdlRequestConfig.applyConfig(OfficialTimbreIdlServiceClient::class.java.newInstance())
    }

    override fun invoke(): OfficialTimbreIdlServiceClient {
        return createClient()
    }
}
