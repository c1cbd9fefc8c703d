/*
 * Supplies a new UserCharacterIdlServiceClient on each call, created by reflection through its
 * no-argument constructor and then passed through applyConfig.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient

private object UserCharacterIdlServiceClientProvider : (() -> UserCharacterIdlServiceClient) {
    override fun invoke(): UserCharacterIdlServiceClient {
        return UserCharacterIdlServiceClient::class.java.newInstance().applyConfig()
    }
}
