/*
 * Supplies tag service clients as a plain function value; invoke only forwards to createClient and
 * keeps no shared instance.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreTagIdlServiceClient

// Creates a configured OfficialTimbreTagIdlServiceClient on each invocation.
internal object OfficialTimbreTagIdlServiceClientProvider :
    () -> OfficialTimbreTagIdlServiceClient {

    private fun createClient(): OfficialTimbreTagIdlServiceClient {
        // Reflection requires an accessible no-argument constructor, and the result of
        // applyConfig, not the raw instance, is returned.
        return IdlRequestConfig.applyConfig(OfficialTimbreTagIdlServiceClient::class.java.newInstance())
    }

    override fun invoke(): OfficialTimbreTagIdlServiceClient {
        return createClient()
    }
}
