/*
 * Sends a sing request for one character timbre through the view model's creation client and
 * returns the unwrapped response data.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.sdk.network.unwrapData
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreSingRequest

/**
 * The song ID goes into the request unchanged, beside the creation request's IDs.
 */
internal suspend fun submitSingState(
    model: TimbreDetailViewModel,
    request: CharacterCreationRequest,
    songId: Long
) = model.getCreationClientStatic().submitSing(
    CharacterTimbreSingRequest(
        request.characterId,
        request.characterType,
        request.timbreId,
        songId
    )
).unwrapData()
