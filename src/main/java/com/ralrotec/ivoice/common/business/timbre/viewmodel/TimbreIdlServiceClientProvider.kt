/*
 * Creates a new TimbreIdlServiceClient by reflection on every call and returns what
 * IdlRequestConfig.applyConfig gives back for it.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient

internal fun TimbreIdlServiceClientProvider(): TimbreIdlServiceClient {
    return IdlRequestConfig.applyConfig(TimbreIdlServiceClient::class.java.newInstance())
}
