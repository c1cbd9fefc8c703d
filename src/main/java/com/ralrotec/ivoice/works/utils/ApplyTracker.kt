/*
 * Turns user actions on the cover (MUSIC) and dubbing (DUBBING) synthesis and library pages into
 * EventTracker page-view and click events. Each public method asks a private builder for a config
 * holding the event id, the page title and, for clicks, the element text. Every builder checks
 * only whether applyType equals DUBBING, so any other type gets the cover values. The public
 * method then normalizes its optional fields: blank text and non-positive numbers become null,
 * except in resolveItemValue, which gives MUSIC an empty string. The object keeps no state, so
 * calls can come in any order.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.models.CreationCharacterType
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import copywriting.SongBean
import app.home.CreationCharacterInfoSelection

/**
 * 翻唱合成页 / 配音合成页 上报埋点。
 *
 * 翻唱 (SongApplyTypeEnum.MUSIC) 与配音 (SongApplyTypeEnum.DUBBING) 共用本工具，
 * 根据传入的 applyType 选择对应的事件 ID。
 */
object ApplyTracker {

    /**
     * Holds the event id and page title for a page-view event; a fresh instance is built on each
     * call and used only for that call.
     */
    private data class ViewScreenTrackerConfig(
        val exclusiveId: String,
        val title: String
    )

    /**
     * Adds the element text that click events carry on top of the id and title.
     */
    private data class ClickTrackerConfig(
        val exclusiveId: String,
        val title: String,
        val elementContent: String
    )

    /**
     * 合成页曝光。
     */
    fun trackScreenView(applyType: SongApplyTypeEnum) {
        /**
         * Only DUBBING selects the dubbing page id; MUSIC and any other enum value fall through to
         * the cover page id.
         */
        val config = buildSynthesisScreenConfig(applyType)
        EventTracker.trackAppViewScreen(
            exclusiveId = config.exclusiveId,
            title = config.title
        )
    }

    /**
     * 合成页「换角色」点击上报。
     */
    fun trackChangeCharacterClick(applyType: SongApplyTypeEnum) {
        // The config is built inline here instead of by a builder, with the same DUBBING-or-else
        // split, so both branches share the element text and differ only in id and title.
        val config = if (applyType == SongApplyTypeEnum.DUBBING) {
            ClickTrackerConfig(
                exclusiveId = "AC2026060913",
                title = "配音合成页",
                elementContent = "换角色"
            )
        } else {
            ClickTrackerConfig(
                exclusiveId = "AC2026060912",
                title = "翻唱合成页",
                elementContent = "换角色"
            )
        }
        EventTracker.trackAppClick(
            exclusiveId = config.exclusiveId,
            title = config.title,
            elementContent = config.elementContent
        )
    }

    /**
     * 曲库/台词库曝光上报。
     */
    fun trackLibraryClick(keyword: String?, applyType: SongApplyTypeEnum) {
        // Despite the Click name, this sends a page-view event, passing the keyword through
        // unchanged, null included.
        val config = buildLibraryScreenConfig(applyType)
        EventTracker.trackAppViewScreen(
            exclusiveId = config.exclusiveId,
            title = config.title,
            keyword = keyword
        )
    }

    /**
     * 点击「使用」按钮。
     */
    fun trackUseClick(
        applyType: SongApplyTypeEnum,
        itemId: String?,
        value: Long?,
        source: String?,
        section: String?
    ) {
        // The 「使用」 and 「试听」 methods share the same config and field mapping and differ only in
        // clickValue, so a change to one usually belongs in both.
        val config = buildLibraryClickConfig(applyType)
        // Arguments go into differently named tracker slots: source to songId, itemId to
        // videoStyle, and section to roleName after trimming, where a blank section becomes null.
        // For example, value 0 under MUSIC is sent as "", and under DUBBING as null.
        EventTracker.trackAppClick(
            exclusiveId = config.exclusiveId,
            title = config.title,
            elementContent = config.elementContent,
            clickValue = "使用",
            value = resolveItemValue(applyType, value),
            songId = source,
            videoStyle = itemId,
            roleName = section?.trim()?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * 点击「试听」按钮。
     */
    fun trackTrialClick(
        applyType: SongApplyTypeEnum,
        itemId: String?,
        value: Long?,
        source: String?,
        section: String?
    ) {
        // Same mapping as trackUseClick; only the clickValue text differs.
        val config = buildLibraryClickConfig(applyType)
        EventTracker.trackAppClick(
            exclusiveId = config.exclusiveId,
            title = config.title,
            elementContent = config.elementContent,
            clickValue = "试听",
            value = resolveItemValue(applyType, value),
            songId = source,
            videoStyle = itemId,
            roleName = section?.trim()?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * 内容选择点击上报，value 去除首尾空白后为空则不上报该字段。
     */
    fun trackContentSelect(applyType: SongApplyTypeEnum, value: String?) {
        // For example, " abc " is sent as "abc", while "   " or null leaves clickValue null.
        val config = buildContentSelectConfig(applyType)
        EventTracker.trackAppClick(
            exclusiveId = config.exclusiveId,
            title = config.title,
            elementContent = config.elementContent,
            clickValue = value?.trim()?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * 「合成音频」点击上报，附带导出设置、角色与来源信息。
     */
    fun trackExportResult(
        applyType: SongApplyTypeEnum,
        song: SongBean?,
        duration: Long?,
        exportSettings: ExportSettingsModel?,
        actorInfo: CreationCharacterInfoSelection?
    ) {
        // Export settings decide format, aspect ratio and style; the song decides id and source;
        // actorInfo decides all three role fields. Each of these may be missing independently.
        val config = buildSynthesisAudioConfig(applyType)
        // Duration is reported only when positive: 3000 becomes "3000", while 0 or -1 become null.
        // roleId is likewise dropped when characterId is 0 or below. roleType is non-null whenever
        // actorInfo is non-null, even if its info is missing.
        EventTracker.trackAppClick(
            exclusiveId = config.exclusiveId,
            title = config.title,
            elementContent = config.elementContent,
            clickValue = song?.songName?.trim()?.takeIf { it.isNotEmpty() },
            value = duration?.takeIf { it > 0 }?.toString(),
            songId = resolveSongId(song),
            format = getFormatLabel(exportSettings?.format),
            aspectRatio = getAspectRatioLabel(exportSettings, song),
            videoStyle = getVideoStyleLabel(exportSettings, song),
            roleId = actorInfo?.info?.let { info -> info.characterId.takeIf { it > 0 } }?.toString(),
            roleName = actorInfo?.info?.characterName?.trim()?.takeIf { it.isNotEmpty() },
            roleType = getCharacterTypeLabel(actorInfo),
            source = getSourceLabel(applyType, song)
        )
    }

    // region 内部映射

    private fun buildSynthesisScreenConfig(applyType: SongApplyTypeEnum): ViewScreenTrackerConfig {
        val isDubbing = applyType == SongApplyTypeEnum.DUBBING
        return if (isDubbing) {
            ViewScreenTrackerConfig(
                exclusiveId = "AVS2026031002",
                title = "配音合成页"
            )
        } else {
            ViewScreenTrackerConfig(
                exclusiveId = "AVS2025111002",
                title = "翻唱合成页"
            )
        }
    }

    private fun buildLibraryScreenConfig(applyType: SongApplyTypeEnum): ViewScreenTrackerConfig {
        val isDubbing = applyType == SongApplyTypeEnum.DUBBING
        return if (isDubbing) {
            ViewScreenTrackerConfig(
                exclusiveId = "AVS2026031003",
                title = "台词库"
            )
        } else {
            ViewScreenTrackerConfig(
                exclusiveId = "AVS2025111003",
                title = "曲库"
            )
        }
    }

    private fun buildContentSelectConfig(applyType: SongApplyTypeEnum): ClickTrackerConfig {
        return if (applyType == SongApplyTypeEnum.DUBBING) {
            ClickTrackerConfig(
                exclusiveId = "AC2026041004",
                title = "配音合成页",
                elementContent = "配音内容选择"
            )
        } else {
            ClickTrackerConfig(
                exclusiveId = "AC2026041003",
                title = "翻唱合成页",
                elementContent = "翻唱内容选择"
            )
        }
    }

    private fun buildSynthesisAudioConfig(applyType: SongApplyTypeEnum): ClickTrackerConfig {
        return if (applyType == SongApplyTypeEnum.DUBBING) {
            ClickTrackerConfig(
                exclusiveId = "AC2026031007",
                title = "配音合成页",
                elementContent = "合成音频"
            )
        } else {
            ClickTrackerConfig(
                exclusiveId = "AC2025111012",
                title = "翻唱合成页",
                elementContent = "合成音频"
            )
        }
    }

    private fun buildLibraryClickConfig(applyType: SongApplyTypeEnum): ClickTrackerConfig {
        return if (applyType == SongApplyTypeEnum.DUBBING) {
            ClickTrackerConfig(
                exclusiveId = "AC2026031008",
                title = "台词库",
                elementContent = "台词"
            )
        } else {
            ClickTrackerConfig(
                exclusiveId = "AC2025111013",
                title = "曲库",
                elementContent = "歌曲"
            )
        }
    }

    /** 翻唱链路无有效值时传空串，其余链路无有效值时传 null。 */
    private fun resolveItemValue(applyType: SongApplyTypeEnum, value: Long?): String? {
        // Example: MUSIC with null or 0 gives "" and 42 gives "42"; DUBBING with 0 gives null.
        return if (applyType == SongApplyTypeEnum.MUSIC) {
            value?.takeIf { it > 0 }?.toString() ?: ""
        } else {
            value?.takeIf { it > 0 }?.toString()
        }
    }

    /**
     * Locally imported songs never report an id, even if theirs is positive; otherwise id 0 gives
     * null and 15 gives "15".
     */
    private fun resolveSongId(song: SongBean?): String? {
        if (song == null) return null
        if (song.isLocalImported) return null
        return song.id.takeIf { it > 0 }?.toString()
    }

    /**
     * Only codes 0 and 1 have labels; null or any other code gives null. Code 0 also makes the
     * aspect-ratio and style helpers return null.
     */
    private fun getFormatLabel(format: Int?): String? {
        return when (format) {
            0 -> "音频MP3"
            1 -> "视频MP4"
            else -> null
        }
    }

    /**
     * 音频导出（format=0）不上报比例。
     * 本地导入且非本地音频的素材（导入视频）上报「与导入一致」。
     */
    private fun getAspectRatioLabel(
        exportSettings: ExportSettingsModel?,
        song: SongBean?
    ): String? {
        // The order matters. The audio check runs first, so an imported video exported as MP3
        // still reports null. A null exportSettings passes this check, so an imported video then
        // reports 与导入一致, while any other song reaches the when with null and gets null.
        if (exportSettings?.format == 0) return null
        val isImportedVideo = song?.isLocalImported == true && !song.isLocalAudio
        if (isImportedVideo) return "与导入一致"
        return when (exportSettings?.videoAspectRatio) {
            "horizontal_16_9" -> "16:9"
            "vertical_9_16" -> "9:16"
            "horizontal_4_3" -> "4:3"
            "vertical_3_4" -> "3:4"
            else -> null
        }
    }

    /** 同 [getAspectRatioLabel] 规则：仅视频导出使用样式，导入视频页传「与导入一致」。 */
    private fun getVideoStyleLabel(
        exportSettings: ExportSettingsModel?,
        song: SongBean?
    ): String? {
        if (exportSettings?.format == 0) return null
        // Follows the same check order as getAspectRatioLabel. The four scrolling keys share one
        // label, so the report cannot tell them apart; any unlisted key gives null.
        val isImportedVideo = song?.isLocalImported == true && !song.isLocalAudio
        if (isImportedVideo) return "与导入一致"
        return when (exportSettings?.videoStyle) {
            "highlight", "lyric_scroll", "simple_white", "spring_festival_scroll" -> "滚动字幕"
            "only_title" -> "纯标题"
            else -> null
        }
    }

    private fun getCharacterTypeLabel(actorInfo: CreationCharacterInfoSelection?): String? {
        // Only a null actorInfo gives null; any resolved type other than OFFICIAL is reported as
        // 私人.
        if (actorInfo == null) return null
        return if (CreationCharacterHelper.resolveResponseType(actorInfo.info) ==
            CreationCharacterType.OFFICIAL) {
            "官方"
        } else {
            "私人"
        }
    }

    /**
     * 来源字段：
     * - 非本地导入素材 → 翻唱「曲库」/ 配音「配音库」
     * - 相册视频导入（singerName="相册视频"）→ 「相册视频」
     * - 其他本地导入（如 singerName="文件导入"）→ 「文件导入」
     * - 未选素材（null）→ null
     */
    private fun getSourceLabel(applyType: SongApplyTypeEnum, song: SongBean?): String? {
        // The import check comes before the applyType check, so imported items get the same label
        // in both flows. The explicit 文件导入 branch matches else, so any singerName other than 相册视频,
        // including null or a blank name, yields 文件导入.
        if (song == null) return null
        if (song.isLocalImported) {
            return when (song.singerName?.trim()) {
                "相册视频" -> "相册视频"
                "文件导入" -> "文件导入"
                else -> "文件导入"
            }
        }
        return if (applyType == SongApplyTypeEnum.DUBBING) "配音库" else "曲库"
    }

    // endregion
}
