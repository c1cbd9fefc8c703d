/*
 * Reports click events from the text-synthesis page through EventTracker. trackSynthesizeAudio
 * normalises its inputs before sending a single event: positive numbers become strings, text is
 * trimmed and kept only if non-empty, and the format, aspect-ratio and style keys become labels.
 * The report functions forward the page's calls to the track functions. reportSynthesize passes
 * null for price, length and change ratio, and it passes the character name as the text.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import copywriting.GenerateNoiseType

/**
 * 文字合成页埋点。
 */
object TextSynthesisTracker {

    /** 合成音频 AC2025080709 */
    fun trackSynthesizeAudio(
        voiceId: Int,
        price: Long?,
        text: String?,
        isOfficial: Boolean?,
        length: Long?,
        changeRatio: String?,
        exportSettings: ExportSettingsModel,
        isReplaceText: Boolean
    ) {
        // The label comes from GenerateNoiseType for the given voice id and is typed as nullable.
        val name: String? = GenerateNoiseType.getLabel(voiceId)
        val cost = price?.takeIf { it > 0L }?.toString() 
        val content = text?.trim()?.takeIf { it.isNotEmpty() }
        // A null flag stays null; true maps to 官方 and false to 私人.
        val noise = isOfficial?.let { if (it) "官方" else "私人" }
        val videoDuration = length?.takeIf { it > 0L }?.toString() 
        val changeRate = changeRatio?.trim()?.takeIf { it.isNotEmpty() }
        // Format 0 is MP3 audio and 1 is MP4 video. Any other value sends an empty string rather
        // than null.
        val format = when (exportSettings.format) {
            0 -> "音频MP3"
            1 -> "视频MP4"
            else -> ""
        }
        
        // Format 0 always gives null; any other format maps the ratio key. For example, format 1
        // with vertical_9_16 gives 9:16, and an unknown key gives null.
        val videoSize = if (exportSettings.format == 0) null else when (exportSettings.videoAspectRatio) {
            "horizontal_16_9" -> "16:9"
            "vertical_9_16" -> "9:16"
            "horizontal_4_3" -> "4:3"
            "vertical_3_4" -> "3:4"
            else -> null
        }
        
        // This follows the same rule as the size: null for format 0 or an unlisted style key.
        val videoStyle = if(exportSettings.format == 0) null else when (exportSettings.videoStyle) {
            "simple_white" -> "白色字幕"
            "only_title" -> "纯标题"
            else -> null
        }
        // isCreate is 是 when isReplaceText is true and 否 otherwise. The other prepared values go
        // in as they are, nulls included.
        EventTracker.trackAppClick(
            actionCode = "AC2025080709",
            currentPage = "文字合成页",
            title = "合成音频",
            elementName = name,
            credit = cost,
            targetId = content,
            pageParam = format,
            videoDuration = videoStyle,
            sceneName = videoSize,
            isCreate = if (isReplaceText) "是" else "否",
            source = changeRate,
            isSong = noise,
            videoResolution = videoDuration
        )
    }

    /** 换角色 AC2026060909 */
    fun trackChangeRole() {
        EventTracker.trackAppClick(
            actionCode = "AC2026060909",
            currentPage = "文字合成页",
            title = "换角色"
        )
    }

    /** 文案助手 AC2026060910 */
    fun trackCopyAssistant() {
        EventTracker.trackAppClick(
            actionCode = "AC2026060910",
            currentPage = "文字合成页",
            title = "文案助手"
        )
    }

    // The text page's call forms.
    fun reportChangeCharacterClick() = trackChangeRole()

    fun reportCopywritingClick() = trackCopyAssistant()

    /**
     * The language name passes straight through and is sent unchanged, empty or not.
     */
    fun reportTranslationLanguage(languageName: String) = trackTranslate(languageName)

    /**
     * 合成音频 with the page's selection: the noise type, the official flag, the export settings
     * and whether AI copy replaced the text; the character's name goes as the content.
     */
    fun reportSynthesize(
        noiseType: Int,
        timbreId: Long?,
        timbreName: String?,
        isOfficial: Boolean?,
        characterId: Long?,
        characterName: String?,
        exportSettings: ExportSettingsModel,
        aiContentApplied: Boolean
    ) = trackSynthesizeAudio(noiseType, null, characterName, isOfficial, null, null, exportSettings, aiContentApplied)

    /** 翻译 AC2026060911 */
    fun trackTranslate(languageName: String) {
        EventTracker.trackAppClick(
            actionCode = "AC2026060911",
            currentPage = "文字合成页",
            title = "翻译",
            elementName = languageName
        )
    }

}
