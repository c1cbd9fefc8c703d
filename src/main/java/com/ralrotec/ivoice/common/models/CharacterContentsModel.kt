/*
 * Bundles a character's reading, voice-change and music-cover timbre lists, each defaulting to
 * empty rather than null.
 */
package com.ralrotec.ivoice.common.models

import java.io.Serializable

data class CharacterContentsModel(
    val readingTimbres: List<CharacterReadingTimbreModel> = emptyList(),
    val voiceChangeTimbres: List<CharacterVoiceChangeTimbreModel> = emptyList(),
    val musicCoverTimbres: List<CharacterMusicCoverTimbreModel> = emptyList(),
) : Serializable
