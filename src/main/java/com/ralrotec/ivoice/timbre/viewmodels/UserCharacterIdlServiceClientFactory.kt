/*
 * Each call builds a UserCharacterIdlServiceClient through its no-argument constructor via
 * reflection, then passes it through applyConfig.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.sdk.network.applyConfig

import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient

private object UserCharacterIdlServiceClientFactory :
    () -> UserCharacterIdlServiceClient {
    override fun invoke(): UserCharacterIdlServiceClient {
        return UserCharacterIdlServiceClient::class.java.newInstance().applyConfig()
    }
}
