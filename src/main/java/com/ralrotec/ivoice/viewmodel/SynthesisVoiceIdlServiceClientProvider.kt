/*
 * Supplies a newly built, configured SynthesisVoiceIdlServiceClient each time this singleton is
 * called as a function.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient

object SynthesisVoiceIdlServiceClientProvider : () -> SynthesisVoiceIdlServiceClient {
    override fun invoke(): SynthesisVoiceIdlServiceClient {
        // Reflective creation needs an accessible no-argument constructor.
        return IdlRequestConfig.applyConfig(SynthesisVoiceIdlServiceClient::class.java.newInstance())
    }
}
