/*
 * Works out the character type string for detail models, selections and info responses. It reads
 * the timbre id and price level of the selected timbre, and builds a selection from a response by
 * picking one timbre. The resolve functions feed the get…TypeValue functions. parseTimbreId
 * supports both getTimbreId and the timbre matching in createCharacterInfo.
 * CreationCharacterHelper forwards each of its calls to the matching extension.
 */
package com.ralrotec.ivoice.common.models

import app.home.CreationCharacterInfoSelection
import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse

fun CharacterDetailModel.getModelTypeValue(): String = resolveModelType().value

fun CreationCharacterSelection.getSelectionTypeValue(): String =
    resolveSelectionType().value

/**
 * An unrecognised type string is returned as it stands, and a null one becomes an empty string, so
 * the response type value is not forced to a known type.
 */
fun GetCreationCharacterInfoResponse.getResponseTypeValue(): String =
    resolveResponseType()?.value ?: characterType.orEmpty()

/**
 * A blank characterType, or one that fromValue does not recognise, falls back to the type derived
 * from isOfficial. For example, a characterType of "  " with isOfficial true gives
 * fromOfficial(true).
 */
internal fun CharacterDetailModel.resolveModelType(): CreationCharacterType =
    characterType.takeIf { it.isNotBlank() }
        ?.let { CreationCharacterType.fromValue(it) }
        ?: CreationCharacterType.fromOfficial(isOfficial)

internal fun CreationCharacterSelection.resolveSelectionType(): CreationCharacterType =
    characterType.takeIf { it.isNotBlank() }
        ?.let { CreationCharacterType.fromValue(it) }
        ?: CreationCharacterType.fromOfficial(isOfficial)

/**
 * Unlike the model and selection versions, this has no isOfficial fallback, so an unknown type
 * yields null.
 */
internal fun GetCreationCharacterInfoResponse.resolveResponseType(): CreationCharacterType? =
    CreationCharacterType.fromValue(characterType)

internal fun CreationCharacterInfoSelection.getTimbreId(): Long =
    selectedTimbre.parseTimbreId()

/**
 * A null, non-numeric, zero or negative id all become 0L, so 0 stands for "no usable id". For
 * example, "abc" gives 0, "-5" gives 0, and "42" gives 42.
 */
internal fun SimpleTimbreBean.parseTimbreId(): Long =
    timbreId?.toLongOrNull()?.takeIf { it > 0L } ?: 0L

/**
 * A missing price level reads as 0.
 */
internal fun CreationCharacterInfoSelection.getPriceLevel(): Int =
    selectedTimbre.priceLevel ?: 0

internal fun GetCreationCharacterInfoResponse.createCharacterInfo(
    timbreId: Long?,
): CreationCharacterInfoSelection? {
    // A null timbre list is treated as empty, and that is the only way the function ends in null.
    // For example, with timbres "3" and "7", a timbreId of 7 picks "7", while 0, null or 9 picks
    // "3".
    val timbresList = timbres.orEmpty()
    // A positive id picks the matching timbre; otherwise (or when none matches) the first one is used.
    val selected = timbreId
        ?.takeIf { it > 0L }
        ?.let { selectedTimbreId ->
            timbresList.firstOrNull { it.parseTimbreId() == selectedTimbreId }
        }
        ?: timbresList.firstOrNull()
        ?: return null
    return CreationCharacterInfoSelection(this, selected)
}

/**
 * The same helpers for callers that pass the receiver as the first argument.
 */
object CreationCharacterHelper {
    fun getModelTypeValue(model: CharacterDetailModel): String = model.getModelTypeValue()

    fun getSelectionTypeValue(selection: CreationCharacterSelection): String = selection.getSelectionTypeValue()

    fun getResponseTypeValue(response: GetCreationCharacterInfoResponse): String = response.getResponseTypeValue()

    fun resolveResponseType(response: GetCreationCharacterInfoResponse): CreationCharacterType? =
        response.resolveResponseType()

    fun getTimbreId(selection: CreationCharacterInfoSelection): Long = selection.getTimbreId()

    fun parseTimbreId(timbre: SimpleTimbreBean): Long = timbre.parseTimbreId()

    fun getPriceLevel(selection: CreationCharacterInfoSelection): Int = selection.getPriceLevel()

    fun createCharacterInfo(response: GetCreationCharacterInfoResponse, timbreId: Long?): CreationCharacterInfoSelection? =
        response.createCharacterInfo(timbreId)
}
