/*
 * Gives each caption source three traits for the caption code: the creation scene it maps back to
 * (null for the three previews), whether captions are shown, and whether the song-playing
 * indicator is used. fromValue maps only the two creation scenes.
 */
package com.ralrotec.ivoice.timbre.model

import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationScene

/**
 * 字幕来源：音色试听、翻唱试听、歌曲试听，或"说一段话"/"唱一段歌"的生成结果。
 */
enum class CaptionScene(
    val creationScene: CharacterCreationScene?,
    val supportsCaptionDisplay: Boolean,
    val usesSongPlayingIndicator: Boolean,
) {
    TIMBRE_PREVIEW(null, true, false),
    MUSIC_COVER_PREVIEW(null, false, true),
    SONG_PREVIEW(null, true, true),
    SAY(CharacterCreationScene.SAY, true, false),
    SING(CharacterCreationScene.SING, true, true);

    companion object {
        fun fromValue(scene: CharacterCreationScene): CaptionScene = when (scene) {
            CharacterCreationScene.SAY -> SAY
            CharacterCreationScene.SING -> SING
        }
    }
}
