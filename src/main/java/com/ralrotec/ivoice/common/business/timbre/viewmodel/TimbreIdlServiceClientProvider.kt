package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.sdk.network.withConfig
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient

internal fun TimbreIdlServiceClientProvider(): TimbreIdlServiceClient {
    // Builds a new client on every call through its no-arg constructor.
    return TimbreIdlServiceClient::class.java.newInstance().withConfig()
}
