/*
 * Builds a new SynthesisIdlServiceClient on each call through a reflective no-argument
 * constructor, then returns the result of applyConfig on it.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient

private object SynthesisClientFactory : () -> SynthesisIdlServiceClient {
    override fun invoke(): SynthesisIdlServiceClient {
        return SynthesisIdlServiceClient::class.java.newInstance().applyConfig()
    }
}
