/*
 * Converts in both directions between the CreationCharacterInfoSelectionArgs snapshot and the
 * response and selection types. Each direction relies on createCharacterInfo to choose the timbre,
 * so both give null when there are no timbres.
 */
package com.ralrotec.ivoice.common.models

import app.home.CreationCharacterInfoSelection
import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse

fun CreationCharacterInfoSelectionArgs.toCreationCharacterInfo(): CreationCharacterInfoSelection? {
    // A non-positive characterId returns null before any response is built.
    if (characterId <= 0L) return null
    return GetCreationCharacterInfoResponse(
        characterId,
        characterType.ifBlank {
            CreationCharacterType.fromOfficial(isOfficial).value
        },
        characterName,
        characterAvatar,
        timbres.map { timbre -> timbre.toTimbreBean() },
        tags,
        copywritingConfig?.toResponse(),
        translationPollingConfig?.toBean(),
        isRedeemedCharacter,
    ).createCharacterInfo(selectedTimbreId)
}

fun GetCreationCharacterInfoResponse.toSelectionArgs(
    timbreId: Long?,
): CreationCharacterInfoSelectionArgs? {
    // The stored selectedTimbreId is the id of the timbre actually chosen. A requested id that is
    // missing or matches nothing is saved as the first timbre's parsed id. isOfficial is true only
    // when the type resolves to OFFICIAL, and mapNotNull drops any timbre that fromBean turns into
    // null.
    return createCharacterInfo(timbreId)?.let { selection ->
        CreationCharacterInfoSelectionArgs(
            characterId = characterId,
            characterType = getResponseTypeValue(),
            characterName = characterName.orEmpty(),
            characterAvatar = characterAvatar.orEmpty(),
            timbres = timbres.orEmpty().mapNotNull { timbre -> CharacterTimbre.fromBean(timbre) },
            tags = tags.orEmpty(),
            isOfficial = resolveResponseType() == CreationCharacterType.OFFICIAL,
            selectedTimbreId = selection.getTimbreId(),
            copywritingConfig = CopywritingConfigSnapshot.from(copywritingConfig),
            translationPollingConfig = TranslationPollingConfigSnapshot.from(translationPollingConfig),
            isRedeemedCharacter = isRedeemedCharacter,
        )
    }
}

/**
 * The numeric timbreId is stored as its string form, which parseTimbreId reads back; for example,
 * 42 becomes "42" and then 42 again.
 */
fun CharacterTimbre.toTimbreBean(): SimpleTimbreBean {
    return SimpleTimbreBean(
        previewAudioUrl,
        timbreId.toString(),
        timbreName,
        priceLevel,
    )
}
