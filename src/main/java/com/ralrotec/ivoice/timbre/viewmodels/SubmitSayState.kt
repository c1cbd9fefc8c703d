/*
 * Sends a say request for one character timbre through the view model's creation client and
 * returns the unwrapped response data.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.sdk.network.unwrapData
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreSayRequest

/**
 * The text is passed to the request unchanged, so the caller must normalize it first.
 */
internal suspend fun submitSayState(
    model: TimbreDetailViewModel,
    request: CharacterCreationRequest,
    normalizedText: String
) = model.getCreationClientStatic().submitSay(
    CharacterTimbreSayRequest(
        request.characterId,
        request.characterType,
        request.timbreId,
        normalizedText
    )
).unwrapData()
