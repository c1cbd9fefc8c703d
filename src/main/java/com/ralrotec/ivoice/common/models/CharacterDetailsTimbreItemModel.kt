/*
 * Builds one serializable timbre item model from either an official or a user timbre bean. Each
 * factory copies the bean's fields, turns null strings into empty strings and scales the preview
 * duration from seconds to milliseconds. It then copies the same preview values into the mutable
 * default fields, so both sets start out equal. Official beans supply a price level, and user
 * beans supply a success time instead.
 */
package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.character.bean.OfficialTimbreV2Bean
import fm.lizhi.ralrotec.content.idl.character.bean.UserTimbreV2Bean
import java.io.Serializable

data class CharacterDetailsTimbreItemModel(
    val timbreId: Long = 0,
    val timbreName: String = "",
    var workId: Long = 0,
    val previewAudioDuration: Long = 0, // 秒转成毫秒
    val previewAudioUrl: String = "",
    val previewChineseText: String = "",
    val previewOriginalText: String = "",
    var status: Int = 0,
    val description: String = "",
    val showMusicCoverTag: Boolean = false,
    val timbreAvatarUrl: String = "",
    val level: TimbrePriceLevelBean? = null,
    val priceLevel: Int = level?.let {
        /**
         * priceLevel falls back to level.level, or 0 when level is null; a caller that passes
         * priceLevel directly overrides this, and nothing checks it against level.
         */
        return@let it.level
    } ?: 0,
    val succeedTime: String = "",
    val showRandomPreviewButton: Boolean = true,
    val isPlaying: Boolean = false,
    var defaultAudioUrl: String = "",
    var defaultChineseText: String = "",
    var defaultOriginalText: String = "",
    var defaultAudioDuration: Long = 0
): Serializable {

    // The factories are extension functions on the bean types, so callers need them in scope to
    // call them.
    companion object TimbreModelFactory {
        /**
         * A bean preview duration of 12 becomes 12 * 1000L = 12000 ms, and a null duration becomes
         * 0.
         */
        fun OfficialTimbreV2Bean.fromOfficialTimbre(): CharacterDetailsTimbreItemModel {
            val model = CharacterDetailsTimbreItemModel(
                timbreId = timbreId,
                timbreName = timbreName,
                previewAudioDuration = (previewAudioDuration?.toInt() ?: 0) * 1000L,
                previewAudioUrl = previewAudioUrl ?: "",
                previewChineseText = previewChineseText ?: "",
                previewOriginalText = previewOriginalText ?: "",
                status = status,
                showRandomPreviewButton = showRandomPreviewButton,
                showMusicCoverTag = showMusicCoverTag,
                timbreAvatarUrl = timbreAvatarUrl ?: "",
                level = priceLevel?.let {
                    // A level is built only when the bean has a priceLevel, so priceLevel in the
                    // model stays 0 otherwise.
                    TimbrePriceLevelBean(
                        level = it.level,
                        levelName = it.levelName,
                        levelIcon = it.levelIcon
                    )
                }
            )
            // The default fields are vars set after construction, using the same null and
            // milliseconds rules as the preview fields.
            model.defaultAudioUrl = previewAudioUrl ?: ""
            model.defaultChineseText = previewChineseText ?: ""
            model.defaultOriginalText = previewOriginalText ?: ""
            model.defaultAudioDuration = (previewAudioDuration?.toInt() ?: 0) * 1000L
            return model
        }

        /**
         * No level is passed here, so user timbres always get priceLevel 0.
         */
        fun UserTimbreV2Bean.fromUserTimbre(): CharacterDetailsTimbreItemModel {
            val model = CharacterDetailsTimbreItemModel(
                timbreId = timbreId,
                timbreName = timbreName,
                previewAudioDuration = (previewAudioDuration?.toInt() ?: 0) * 1000L,
                previewAudioUrl = previewAudioUrl ?: "",
                previewChineseText = previewChineseText ?: "",
                previewOriginalText = previewOriginalText ?: "",
                status = status,
                showRandomPreviewButton = showRandomPreviewButton,
                showMusicCoverTag = showMusicCoverTag,
                timbreAvatarUrl = timbreAvatarUrl ?: "",
                succeedTime = succeedTime ?: ""
            )
            model.defaultAudioUrl = previewAudioUrl ?: ""
            model.defaultChineseText = previewChineseText ?: ""
            model.defaultOriginalText = previewOriginalText ?: ""
            model.defaultAudioDuration = (previewAudioDuration?.toInt() ?: 0) * 1000L
            return model
        }
    }
}
