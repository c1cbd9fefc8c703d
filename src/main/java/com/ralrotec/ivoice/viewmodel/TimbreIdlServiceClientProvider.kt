/*
 * Supplies a newly built, configured TimbreIdlServiceClient on every call of this singleton
 * function object.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient

object TimbreIdlServiceClientProvider : () -> TimbreIdlServiceClient {
    override fun invoke(): TimbreIdlServiceClient {
        // Returns whatever applyConfig returns for the new instance.
        return IdlRequestConfig.applyConfig(TimbreIdlServiceClient::class.java.newInstance())
    }
}
