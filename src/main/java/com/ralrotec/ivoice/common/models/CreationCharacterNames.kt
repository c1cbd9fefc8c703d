package com.ralrotec.ivoice.common.models

import app.home.CreationCharacterInfoSelection
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.sdk.network.unwrapData
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient

/**
 * The names the creation screens give to the helpers of CreationCharacterHelper.kt.
 */
fun CharacterDetailModel.characterTypeName(): String = getModelTypeValue()

fun characterIdOf(selection: CreationCharacterInfoSelection): Long = selection.info.characterId

fun characterTypeOf(selection: CreationCharacterSelection): String = selection.getSelectionTypeValue()

fun characterTypeOf(selection: CreationCharacterInfoSelection): String = selection.info.getResponseTypeValue()

fun CreationCharacterInfoSelection.selectedTimbreId(): Long = getTimbreId()

fun GetCreationCharacterInfoResponse.toCharacterType(): CreationCharacterType? = resolveResponseType()

fun CreationCharacterInfoSelectionArgs.toCreationSelection(): CreationCharacterInfoSelection? = toCreationCharacterInfo()

/**
 * Asks the server for the character's creation info and picks the timbre (selectedTimbreId, else
 * the first); null when the request fails or the character has no timbre.
 */
suspend fun loadCreationCharacterSelection(
    characterId: Long,
    characterType: String,
    selectedTimbreId: Long?
): CreationCharacterInfoSelection? {
    return runCatching {
        val client = SynthesisIdlServiceClient::class.java.newInstance().applyConfig()
        client.getCreationCharacterInfo(GetCreationCharacterInfoRequest(characterId, characterType, null)).unwrapData()
    }.getOrNull()?.createCharacterInfo(selectedTimbreId)
}
