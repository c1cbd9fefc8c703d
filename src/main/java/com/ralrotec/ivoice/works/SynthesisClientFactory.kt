package com.ralrotec.ivoice.works

import com.zentezo.quasafen.lthrift.ITClient
import com.ralrotec.ivoice.sdk.network.applyConfig

import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient

/**
 * 合成的话音声作品的 Thrift 客户端工厂
 */
private object SynthesisClientFactory : () -> SynthesisVoiceIdlServiceClient {
    /**
     * Builds a new client on every call.
     */
    override fun invoke(): SynthesisVoiceIdlServiceClient {
        return createClient()
    }

    private fun createClient(): SynthesisVoiceIdlServiceClient {
        // Casts to ITClient to apply withConfig, then back; newInstance needs a no-arg
        // constructor.
        val client = (SynthesisVoiceIdlServiceClient::class.java.newInstance() as ITClient).applyConfig() as SynthesisVoiceIdlServiceClient
        return client
    }
}
