package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.sdk.network.configure
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient

object SynthesisVoiceIdlServiceClientProvider : () -> SynthesisVoiceIdlServiceClient {
    override fun invoke(): SynthesisVoiceIdlServiceClient {
        // Builds a new client through reflection on every call, so it needs a public no-arg
        // constructor.
        return SynthesisVoiceIdlServiceClient::class.java.newInstance()
            .configure() as SynthesisVoiceIdlServiceClient
    }
}
