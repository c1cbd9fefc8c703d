/*
 * Creates a new UserCharacterIdlServiceClient by reflection on every call and returns what
 * IdlRequestConfig.applyConfig gives back for it.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient

internal fun UserCharacterIdlServiceClientProvider(): UserCharacterIdlServiceClient {
    // Class.newInstance needs an accessible no-argument constructor and rethrows anything that
    // constructor throws.
    return IdlRequestConfig.applyConfig(UserCharacterIdlServiceClient::class.java.newInstance())
}
