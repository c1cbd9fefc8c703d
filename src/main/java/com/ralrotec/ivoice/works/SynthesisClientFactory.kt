/*
 * Builds a new configured SynthesisVoiceIdlServiceClient on each invocation. It creates the class
 * by reflection and then applies applyConfig to it.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.sdk.network.applyConfig

import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient

/**
 * 合成的话音声作品的 Thrift 客户端工厂
 */
private object SynthesisClientFactory : () -> SynthesisVoiceIdlServiceClient {
    override fun invoke(): SynthesisVoiceIdlServiceClient {
        return createClient()
    }

    /**
     * Nothing is cached, so every call returns a separate client.
     */
    private fun createClient(): SynthesisVoiceIdlServiceClient {
        // newInstance needs a no-arg constructor.
        return SynthesisVoiceIdlServiceClient::class.java.newInstance().applyConfig()
    }
}
