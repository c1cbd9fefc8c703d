package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.sdk.network.withConfig
import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient

object UserCharacterIdlServiceClientProvider : () -> UserCharacterIdlServiceClient {

    override fun invoke(): UserCharacterIdlServiceClient {
        // Each call builds a new client by reflection, which needs an accessible no-argument
        // constructor.
        return UserCharacterIdlServiceClient::class.java.newInstance().withConfig()
    }

}
