package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlServiceClient

private object ExtractIdlServiceFactory : () -> ExtractIdlServiceClient {

    override fun invoke(): ExtractIdlServiceClient {
        // Creates a new client by reflection on every call, then applies applyConfig.
        return IdlRequestConfig.applyConfig(ExtractIdlServiceClient::class.java.newInstance())
    }
}
