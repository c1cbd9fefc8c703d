/*
 * Maps character detail responses from the content service to app models. Each timbre list in the
 * contents bean is copied entry by entry; a null list reads as empty and null fields take
 * defaults. Tags go through CharacterTagModel.fromBean. Both the user and the official detail
 * responses share this path; they differ in isOfficial, and only the official mapper sets the
 * favourite flag, from its argument. Missing contents are replaced by a bean built from three
 * nulls, which maps to three empty lists.
 */
package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterContentsBean
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterTagBean
import fm.lizhi.ralrotec.content.idl.character.response.GetCharacterDetailResponse
import fm.lizhi.ralrotec.content.idl.character.response.OfficialGetCharacterDetailResponse

/**
 * The detail responses that carry a character's contents (reading, dubbing and cover timbres),
 * mapped to [CharacterDetailModel]; missing fields become 0 or "".
 */
fun CharacterContentsBean.toContentsModel(): CharacterContentsModel = CharacterContentsModel(
    readingTimbres = readingTimbre.orEmpty().map {
        // Each reading timbre keeps its list position; a null status becomes 0 and a null id
        // becomes 0L.
        CharacterReadingTimbreModel(
            status = it.status ?: 0,
            timbreId = it.timbreId ?: 0L,
            audioUrl = it.audioUrl.orEmpty(),
            originalAudioUrl = it.originalAudioUrl.orEmpty(),
            name = it.name.orEmpty(),
            succeedTime = it.succeedTime.orEmpty(),
            description = it.description.orEmpty(),
        )
    },
    voiceChangeTimbres = voiceChangeTimbre.orEmpty().map {
        CharacterVoiceChangeTimbreModel(
            status = it.status ?: 0,
            timbreId = it.timbreId ?: 0L,
            videoUrl = it.videoUrl.orEmpty(),
            title = it.title.orEmpty(),
            description = it.description.orEmpty(),
            videoCoverUrl = it.videoCoverUrl.orEmpty(),
        )
    },
    musicCoverTimbres = musicCoverTimbre.orEmpty().map {
        CharacterMusicCoverTimbreModel(
            status = it.status ?: 0,
            timbreId = it.timbreId ?: 0L,
            audioUrl = it.audioUrl.orEmpty(),
            title = it.title.orEmpty(),
            description = it.description.orEmpty(),
            audioCoverUrl = it.audioCoverUrl.orEmpty(),
        )
    },
)

/**
 * mapNotNull keeps only the tags fromBean maps, so the result can be shorter than the input.
 */
private fun List<CharacterTagBean>?.toTagModels(): List<CharacterTagModel> =
    orEmpty().mapNotNull { CharacterTagModel.fromBean(it) }

/** A user's own character. */
fun GetCharacterDetailResponse.toCharacterDetailModel(): CharacterDetailModel = CharacterDetailModel(
    id = characterId,
    name = name,
    avatarUrl = avatarUrl,
    tags = tags.toTagModels(),
    isOfficial = false,
    contents = (contents ?: CharacterContentsBean(null, null, null)).toContentsModel(),
)

/** An official character; the favourite flag comes from what the page already knows. */
fun OfficialGetCharacterDetailResponse.toCharacterDetailModel(isFavorite: Boolean): CharacterDetailModel =
    CharacterDetailModel(
        id = characterId,
        name = name,
        avatarUrl = avatarUrl,
        tags = tags.toTagModels(),
        isOfficial = true,
        isFavorite = isFavorite,
        contents = (contents ?: CharacterContentsBean(null, null, null)).toContentsModel(),
    )
