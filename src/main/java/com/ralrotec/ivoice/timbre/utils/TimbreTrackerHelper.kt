/*
 * Turns taps and exposures in a character/timbre library, its half-sheet dialog, the character
 * popup, search results and character detail pages into analytics events. Most events go through
 * the page-view, click and element-exposure calls of Tracker, and a few go through EventTracker.
 * Most public methods first drop a null model or a non-positive id, then fill fixed event ids and
 * page labels plus fields derived from the model, such as the owner tag and the trimmed name. Thin
 * wrappers forward to shared builders for dialog clicks, popup clicks, favorites, detail trial/use
 * clicks and private-detail clicks. The only mutable state is a map of search-result ids already
 * reported per session, which reportVisibleCharacters fills and clearSession drops.
 */
package com.ralrotec.ivoice.timbre.utils

import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreSourceModel
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.utils.tracker.Tracker
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel

/**
 * 音色库 / 音色半弹窗 / 角色弹窗 / 角色详情页 埋点统一帮助类。
 *
 * 所有埋点都通过 [Tracker.trackPageView] / [Tracker.trackClick] / [Tracker.trackElementExposure] 上报，集中在一处。
 */
object TimbreTrackerHelper {

    /**
     * These page-name strings go straight into pageName. TYPE_READ also serves as the default
     * library exposure type, and it is the type that unlocks the extra segment and text fields in
     * trackTrialClick.
     */
    private const val PAGE_NAME_LIBRARY = "音色库"
    private const val PAGE_NAME_DIALOG = "音色半弹窗"
    private const val PAGE_NAME_POPUP = "角色弹窗"
    private const val TYPE_READ = "读文"
    private const val PAGE_NAME_SEARCH_RESULT = "搜索结果页"
    private const val PAGE_NAME_DETAIL_OFFICIAL = "官方角色详情页"
    private const val PAGE_NAME_DETAIL_PRIVATE = "私人角色详情页"

    /** 每个会话中已上报过曝光的角色 id */
    private val sessionVisibleIds = mutableMapOf<String, MutableSet<Long>>()

    /** 角色收藏页曝光 */
    fun trackFavoritePageExposure() {
        Tracker.trackPageView(
            eventId = "AVS2026031001",
            pageName = "角色收藏页"
        )
    }

    /** 归属标签：官方 / 私人 */
    fun ownerLabel(isOfficial: Boolean) = if (isOfficial) "官方" else "私人"

    /** 归属标签：官方 / 我的 */
    fun ownerLabelSelf(isOfficial: Boolean) = if (isOfficial) "官方" else "我的"

    /** 角色详情页定位字段按官方/私人区分 */
    fun detailPageName(isOfficial: Boolean) = if (isOfficial) PAGE_NAME_DETAIL_OFFICIAL else PAGE_NAME_DETAIL_PRIVATE

    /**
     * These fixed labels are also returned by the detail-page properties near the end, so changing
     * a string here changes what those callers send too.
     */
    fun cloneTimbreLabel() = "克隆音色"

    fun originalLabel() = "原音"

    fun coverLabel() = "翻唱"

    fun dubbingLabel() = "配音"

    fun readLabel() = "读文"

    /**
     * 从角色信息中解析展示的音色 ID。
     * 优先取选中音色，否则取默认音色。
     */
    fun resolveTimbreId(model: CharacterModel): String? {
        // A selected id counts only when it is positive; otherwise the default timbre is used. For
        // example, selected 0 and default 57 gives "57". If both are missing or non-positive, the
        // result is null, and that null is what the dialog click sends.
        val id = model.selectedTimbreId()?.takeIf { it > 0L }
            ?: model.defaultTimbre?.timbreId?.takeIf { it > 0L }
        return id?.toString()
    }

    /** 音色半弹窗汇总二合一事件：弹窗内试听 / 弹窗内使用 */
    fun trackTimbreDialogClick(
        actionName: String,
        pageType: String,
        timbreSource: String?,
        dialogOpenSource: TimbreDialogOpenSourceEnum?,
        model: CharacterModel?
    ) {
        // The fields are reused slots: the character id goes in timbreId, the resolved timbre id
        // in beExposePageSource, the dialog open-source value in timbreName and the owner label in
        // timbreTags.
        if (model == null || model.id <= 0L) return
        Tracker.trackClick(
            eventId = "AC2025111014",
            pageName = PAGE_NAME_DIALOG,
            actionName = "音色",
            actionType = actionName,
            beExposePageSource = resolveTimbreId(model),
            sharePageName = timbreSource,
            pageType = pageType,
            timbreId = model.id.toString(),
            timbreName = dialogOpenSource?.value,
            timbreTags = ownerLabel(model.isOfficial)
        )
    }

    /** 音色库-头像 */
    fun trackLibraryAvatarClick(sharePageName: String?, model: CharacterModel?) {
        // Entries flagged isCreateEnter are skipped as well. actionType uses ownerLabelSelf ("我的"
        // for non-official) while timbreTags uses ownerLabel ("私人"), so a single event carries
        // both wordings. A name that is empty after trimming is sent as "".
        if (model == null || model.id <= 0L || model.isCreateEnter) return
        Tracker.trackClick(
            eventId = "AC2026012113",
            pageName = PAGE_NAME_LIBRARY,
            actionName = "头像",
            actionType = ownerLabelSelf(model.isOfficial),
            beExposePageSource = "",
            beExposePageName = "",
            sharePageName = sharePageName,
            pageType = "",
            timbreTags = ownerLabel(model.isOfficial),
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { "" }
        )
    }

    /** 音色库-试听 */
    fun trackLibraryTryListen(sharePageName: String?, model: CharacterModel?) {
        // This has the same guard and field layout as the avatar click; only the event id and
        // actionName differ.
        if (model == null || model.id <= 0L || model.isCreateEnter) return
        Tracker.trackClick(
            eventId = "AC2025080725",
            pageName = PAGE_NAME_LIBRARY,
            actionName = "试听",
            actionType = ownerLabelSelf(model.isOfficial),
            beExposePageSource = "",
            beExposePageName = "",
            sharePageName = sharePageName,
            pageType = "",
            timbreTags = ownerLabel(model.isOfficial),
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { "" }
        )
    }

    /** 角色库列表点击收藏，按「角色库」定位上报 */
    fun trackLibraryFavoriteClick(model: CharacterModel?) {
        // The favorite builder reports only official characters, so tapping favorite on a private
        // character sends nothing.
        trackCharacterFavorite("角色库", model)
    }

    /** 音色半弹窗点击收藏，按「音色半弹窗」定位上报 */
    fun trackDialogFavoriteClick(model: CharacterModel?) {
        trackCharacterFavorite(PAGE_NAME_DIALOG, model)
    }

    /** 音色库-使用：点击「使用」 */
    fun trackLibraryUse(sharePageName: String?, model: CharacterModel?) {
        // Unlike the avatar and listen events, sharePageName is sent in beExposePageSource, and no
        // pageType or sharePageName field is filled.
        if (model == null || model.id <= 0L || model.isCreateEnter) return
        Tracker.trackClick(
            eventId = "AC2025111009",
            pageName = PAGE_NAME_LIBRARY,
            actionName = "使用",
            actionType = "",
            beExposePageSource = sharePageName,
            beExposePageName = "",
            timbreTags = ownerLabel(model.isOfficial),
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { "" }
        )
    }

    /** 音色半弹窗-使用，上报 AC2025111014 */
    fun trackDialogUseClick(
        pageType: String,
        timbreSource: String?,
        dialogOpenSource: TimbreDialogOpenSourceEnum?,
        model: CharacterModel?
    ) {
        // Use and listen share event AC2025111014 through trackTimbreDialogClick; only actionType
        // tells them apart.
        trackTimbreDialogClick("使用", pageType, timbreSource, dialogOpenSource, model)
    }

    /** 音色半弹窗-试听，上报 AC2025111014 */
    fun trackDialogListenClick(
        pageType: String,
        timbreSource: String?,
        dialogOpenSource: TimbreDialogOpenSourceEnum?,
        model: CharacterModel?
    ) {
        trackTimbreDialogClick("试听", pageType, timbreSource, dialogOpenSource, model)
    }

    /** 音色半弹窗-展示 */
    fun trackDialogExposure(
        pageType: String,
        timbreSource: String?,
        dialogOpenSource: TimbreDialogOpenSourceEnum?
    ) {
        // Here pageType is sent as actionName, whereas the dialog click sends it in the pageType
        // field.
        Tracker.trackPageView(
            eventId = "AVS2025111004",
            pageName = PAGE_NAME_DIALOG,
            actionName = pageType,
            beExposePageSource = timbreSource,
            timbreName = dialogOpenSource?.value
        )
    }

    /** 音色库-展示，未指定类型时按「读文」上报 */
    fun trackLibraryExposure(timbreSource: String?, model: TimbreSourceModel?) {
        // When model is null, TYPE_READ is sent in the timbreId slot.
        Tracker.trackPageView(
            eventId = "AVS2025080710",
            pageName = PAGE_NAME_LIBRARY,
            beExposePageSource = timbreSource,
            timbreId = model?.typeName ?: TYPE_READ
        )
    }

    /** 按展示形式上报音色库或音色半弹窗的曝光 */
    fun trackShowExposure(
        tste: TimbreShowTypeEnum?,
        timbreSource: String?,
        dialogOpenSource: TimbreDialogOpenSourceEnum?,
        model: TimbreSourceModel?
    ) {
        // ACTIVITY reports a library exposure and DIALOG reports a dialog exposure with the fixed
        // page type "广场". A null or any other value reports nothing.
        when (tste) {
            TimbreShowTypeEnum.ACTIVITY -> trackLibraryExposure(timbreSource, model)
            TimbreShowTypeEnum.DIALOG -> trackDialogExposure("广场", timbreSource, dialogOpenSource)
            else -> {}
        }
    }

    /**
     * Every value other than DIALOG, including null, maps to the library label.
     */
    fun sourceName(tste: TimbreShowTypeEnum?) =
        if (tste == TimbreShowTypeEnum.DIALOG) PAGE_NAME_DIALOG else "角色库"

    fun trackSearchBoxClick(tste: TimbreShowTypeEnum?) {
        Tracker.trackClick(
            eventId = "AC2026031003",
            pageName = sourceName(tste),
            actionName = "搜索栏"
        )
    }

    fun trackSearchSubmit(tste: TimbreShowTypeEnum?, keyword: String) {
        // The keyword is trimmed before the emptiness check, so a whitespace-only query sends no
        // event, and the trimmed text is what gets reported.
        val normalized = keyword.trim()
        if (normalized.isEmpty()) return
        Tracker.trackClick(
            eventId = "AC2026031004",
            pageName = sourceName(tste),
            actionName = "搜索",
            actionType = normalized
        )
    }

    /** 搜索结果展示来源 */
    enum class SearchResultExposureSource(val value: String) {
        /**
         * These values equal the page labels used elsewhere, so a search exposure names its host
         * page with the same wording.
         */
        TIMBRE_LIB("角色库"),
        TIMBRE_DIALOG("音色半弹窗")
    }

    /** 搜索结果点击动作 */
    enum class SearchResultClickAction(val value: String) {
        TRY_LISTEN("试听"),
        USE("使用"),
        AVATAR("头像"),
        SWITCH_TIMBRE("切换音色")
    }

    /** 搜索结果点击 */
    fun trackSearchResultClick(
        keyword: String,
        model: CharacterModel?,
        source: SearchResultExposureSource,
        action: SearchResultClickAction
    ) {
        val normalized = keyword.trim()
        // A result with no model, a non-positive id or a blank keyword is dropped.
        if (model == null || model.id <= 0L || normalized.isEmpty()) return
        // Here a name that is empty after trimming is sent as null, unlike the popup and library
        // clicks, which send "".
        Tracker.trackClick(
            eventId = "AC2026031005",
            pageName = PAGE_NAME_SEARCH_RESULT,
            actionName = "搜索结果",
            actionType = normalized,
            beExposePageSource = action.value,
            beExposePageName = source.value,
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { null }
        )
    }

    /** 清理会话的已曝光缓存 */
    fun clearSession(sessionKey: String) {
        // Once a session is removed, the next call under the same key starts empty and reports
        // every visible result again.
        sessionVisibleIds.remove(sessionKey)
    }

    /** 仅对会话内新出现的可见角色上报搜索结果曝光；已不可见的角色从缓存中移除 */
    fun reportVisibleCharacters(
        sessionKey: String,
        keyword: String,
        visibleCharacters: List<CharacterModel>,
        exposureSource: SearchResultExposureSource
    ) {
        // A blank keyword or an empty visible list also resets the session, so results that
        // reappear later count as new exposures.
        if (keyword.isBlank() || visibleCharacters.isEmpty()) {
            clearSession(sessionKey)
            return
        }
        // Ids of zero or below are left out, so they can never stay in the cache.
        val visibleIds = visibleCharacters
            .filter { it.id > 0L }
            .map { it.id }
            .toSet()
        val reportedForSession = sessionVisibleIds.getOrPut(sessionKey) { linkedSetOf() }
        // retainAll drops ids that are no longer visible, so a character that scrolls out and back
        // is reported again. For example, with {1,2,3} reported and [2,3,4] visible, the cache
        // becomes {2,3}, then 4 is added and reported once.
        reportedForSession.retainAll(visibleIds)
        visibleCharacters.forEach { character ->
            if (character.id > 0L && reportedForSession.add(character.id)) {
                // The keyword passes through untrimmed here, while the search click trims it.
                trackSearchResultExposure(keyword, character, exposureSource)
            }
        }
    }

    /**
     * Called directly, this has no de-duplication and reports every time. Only the positive-id
     * check applies, and the source value goes in sourcePlatform.
     */
    fun trackSearchResultExposure(
        keyword: String,
        model: CharacterModel,
        source: SearchResultExposureSource
    ) {
        if (model.id <= 0L) return
        Tracker.trackElementExposure(
            placeId = "EE2026031001",
            pageName = PAGE_NAME_SEARCH_RESULT,
            actionName = "搜索结果",
            actionlKey = keyword,
            sourcePlatform = source.value,
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { null }
        )
    }

    /** 收藏 / 取消收藏 */
    fun trackCharacterFavorite(sourcePlatform: String?, model: CharacterModel?) {
        // Only official characters with a positive id produce favorite events.
        if (model == null || model.id <= 0L || !model.isOfficial) return
        trackFavorite(sourcePlatform, model.isFavorite, model.id, model.name)
    }

    /**
     * This applies the same official-only rule to the detail model, with a fixed detail-page
     * label.
     */
    fun trackDetailFavorite(model: CharacterDetailModel?) {
        if (model == null || model.id <= 0L || !model.isOfficial) return
        trackFavorite("角色详情页", model.isFavorite, model.id, model.name)
    }

    fun trackFavorite(
        sourcePlatform: String?,
        isFavorite: Boolean,
        timbreId: Long,
        timbreName: String?
    ) {
        // A true isFavorite is reported as "取消收藏" under AC2026031002 and a false one as "收藏" under
        // AC2026031001, so callers must pass the flag as it stands before the toggle.
        Tracker.trackClick(
            eventId = if (isFavorite) "AC2026031002" else "AC2026031001",
            pageName = sourcePlatform,
            actionName = if (isFavorite) "取消收藏" else "收藏",
            timbreId = timbreId.toString(),
            timbreName = timbreName?.trim()?.ifEmpty { null }
        )
    }

    /** 角色弹窗内按钮点击 */
    fun trackCoverClick(model: CharacterModel?) {
        // Each popup button has its own event id. The shared builder adds the id guard and the
        // owner tag, but it has no isCreateEnter check.
        trackCharacterPopupClick("AC2026012104", "去翻唱", model)
    }

    fun trackDubbingClick(model: CharacterModel?) {
        trackCharacterPopupClick("AC2026012103", "去配音", model)
    }

    fun trackReadTextClick(model: CharacterModel?) {
        trackCharacterPopupClick("AC2026012102", "读文本", model)
    }

    fun trackTryListenClick(model: CharacterModel?) {
        trackCharacterPopupClick("AC2026012101", "试听", model)
    }

    fun trackCharacterDetailClick(model: CharacterModel?) {
        trackCharacterPopupClick("AC2026012105", "角色详情", model)
    }

    fun trackCharacterPopupClick(eventId: String, actionName: String, model: CharacterModel?) {
        if (model == null || model.id <= 0L) return
        Tracker.trackClick(
            eventId = eventId,
            pageName = PAGE_NAME_POPUP,
            actionName = actionName,
            timbreTags = ownerLabel(model.isOfficial),
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { "" }
        )
    }

    /** 角色弹窗曝光：AVS2026012101，显式传 sourcePlatform / timbreId / timbreName */
    fun trackCharacterPopup(characterId: Long, characterName: String?, isOfficial: Boolean, sourcePlatform: String?) {
        // This takes raw fields instead of a model. A name that is blank after trimming is sent as
        // null, and the event is skipped for ids of zero or below.
        if (characterId > 0L) {
            Tracker.trackPageView(
                eventId = "AVS2026012101",
                pageName = PAGE_NAME_POPUP,
                sourcePlatform = sourcePlatform,
                timbreId = characterId.toString(),
                timbreName = characterName?.trim()?.ifEmpty { null },
                timbreTags = ownerLabel(isOfficial)
            )
        }
    }

    /** 官方角色 / 私人角色详情页曝光：timbreId / timbreName */
    fun trackDetailExposure(detail: CharacterDetailModel) {
        if (detail.id <= 0L) return
        Tracker.trackPageView(
            eventId = if (detail.isOfficial) "AVS2026012102" else "AVS2026012103",
            pageName = if (detail.isOfficial) PAGE_NAME_DETAIL_OFFICIAL else PAGE_NAME_DETAIL_PRIVATE,
            timbreId = detail.id.toString(),
            timbreName = detail.name.trim().ifEmpty { null }
        )
    }

    /** 角色详情页试听点击：官方 AC2026012106，私人 AC2026012108 */
    fun trackTrialClick(
        detail: CharacterDetailModel?,
        type: String,
        segmentId: Long? = null,
        readStoryText: String? = null
    ) {
        // A null detail returns here through the elvis operator before any field is read.
        val model = detail ?: return
        if (model.id <= 0L) return
        val isOfficial = model.isOfficial
        Tracker.trackClick(
            eventId = if (isOfficial) "AC2026012106" else "AC2026012108",
            pageName = detailPageName(isOfficial),
            actionName = "试听",
            actionType = type,
            beExposePageName = if (!isOfficial && type == TYPE_READ && readStoryText != null) {
                readStoryText.trim().takeIf { it.isNotEmpty() }
            } else {
                null
            },
            beExposePageSource = if (type == TYPE_READ && segmentId != null && segmentId > 0L) {
                segmentId.toString()
            } else {
                null
            },
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { "" }
        )
    }

    /** 角色详情页「去使用」点击：官方 AC2026012107，私人 AC2026012109 */
    fun trackUseClick(detail: CharacterDetailModel?, type: String) {
        val model = detail ?: return
        if (model.id <= 0L) return
        // The event id splits on isOfficial just as the trial click does, and no optional fields
        // are sent.
        Tracker.trackClick(
            eventId = if (model.isOfficial) "AC2026012107" else "AC2026012109",
            pageName = detailPageName(model.isOfficial),
            actionName = "去使用",
            actionType = type,
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { "" }
        )
    }

    /** The detail page's action types, under the names its fragment passes. */
    val readingType: String get() = readLabel()
    /**
     * readingType returns the same string as TYPE_READ, so passing it to trackTimbreClick or
     * trackTrialClick enables the segment and text fields.
     */
    val dubbingType: String get() = dubbingLabel()
    val songCoverType: String get() = coverLabel()
    val originAudioType: String get() = originalLabel()
    val cloneAudioType: String get() = cloneTimbreLabel()

    /** 角色详情页「去使用」点击，详情页 fragment 的调用名。 */
    fun trackRemoveUseClick(detail: CharacterDetailModel?, type: String) = trackUseClick(detail, type)

    /** 角色详情页试听点击；audioType 区分克隆音色的原音与克隆声。 */
    fun trackTimbreClick(detail: CharacterDetailModel?, type: String, segmentId: Long? = null, audioType: String? = null) =
        trackTrialClick(detail, type, segmentId, audioType)

    /** 角色详情页音色试听点击：翻唱音色记作翻唱，其余记作读文。 */
    fun onTimbrePreviewClick(detail: CharacterDetailModel?, timbre: CharacterDetailsTimbreItemModel?) =
        trackTrialClick(detail, timbreType(timbre), timbre?.timbreId)

    /** 角色详情页用音色生成试听：记作「去使用」。 */
    fun onSubmitPreviewClick(detail: CharacterDetailModel?, timbre: CharacterDetailsTimbreItemModel?) =
        trackUseClick(detail, timbreType(timbre))

    /** 角色详情页去克隆：同新增读文音色。 */
    fun onToCloneClick(detail: CharacterDetailModel?, timbre: CharacterDetailsTimbreItemModel?) =
        trackAddReadTimbreClick(detail)

    /**
     * Only showMusicCoverTag == true gives the cover label; false or a null timbre gives the read
     * label. Because onTimbrePreviewClick passes the timbre id as segmentId, a read-type preview
     * with a positive id reports it in beExposePageSource. trackTimbreClick forwards audioType
     * into the readStoryText slot, so it appears in the same way.
     */
    private fun timbreType(timbre: CharacterDetailsTimbreItemModel?) =
        if (timbre?.showMusicCoverTag == true) coverLabel() else readLabel()

    /** 角色详情页 AI 文案生成结果：任务、耗时、成败与失败原因。 */
    fun trackSayCopywritingResult(
        detail: CharacterDetailModel,
        taskId: String,
        costMillis: Long,
        succeeded: Boolean,
        failReason: String?,
        timbre: CharacterDetailsTimbreItemModel?
    ) {
        // This runs without the id check the click methods apply, so an id of 0 is sent as "0".
        // The success flag is sent as the string "1" or "0".
        EventTracker.trackResultBack(
            resultType = "AI文案",
            pageType = detailPageName(detail.isOfficial),
            pageBusinessId = detail.id.toString(),
            elementBusinessId = taskId,
            elementBusinessContent = timbre?.timbreName,
            duration = costMillis,
            isSuccess = if (succeeded) "1" else "0",
            failReason = failReason
        )
    }

    /** 私人角色详情页：AC2026012110 点击新增读文音色 */
    fun trackAddReadTimbreClick(detail: CharacterDetailModel?) =
        trackPrivateDetailClick("AC2026012110", "新增读文音色", detail)

    /** 私人角色详情页：AC2026012111 点击角色编辑 */
    fun trackCharacterEditClick(detail: CharacterDetailModel?) =
        trackPrivateDetailClick("AC2026012111", "角色编辑", detail)

    /** 私人角色详情页：AC2026012112 点击音色管理 */
    fun trackTimbreManageClick(detail: CharacterDetailModel?) =
        trackPrivateDetailClick("AC2026012112", "音色管理", detail)

    fun trackPrivateDetailClick(eventId: String, actionName: String, detail: CharacterDetailModel?) {
        val model = detail ?: return
        // Official details and non-positive ids are skipped, so onToCloneClick on an official
        // detail reports nothing.
        if (model.id <= 0L || model.isOfficial) return
        Tracker.trackClick(
            eventId = eventId,
            pageName = PAGE_NAME_DETAIL_PRIVATE,
            actionName = actionName,
            timbreId = model.id.toString(),
            timbreName = model.name.trim().ifEmpty { "" }
        )
    }

    /** 角色详情页语音分享入口 */
    enum class RoleDetailVoiceShareEntry(val value: String) {
        /**
         * Each value names the share entry and is sent in elementBusinessType.
         */
        MAIN_CAPTION("主图字幕"),
        SYNTHESIS_FLOATING("合成悬浮框")
    }

    /** 角色详情页语音分享点击：入口、角色与音色 */
    fun reportVoiceShareClick(
        detail: CharacterDetailModel?,
        entry: RoleDetailVoiceShareEntry,
        timbre: CharacterDetailsTimbreItemModel?
    ) {
        // A null detail compares isOfficial == true as false, so the event takes the private page
        // label and a null business id.
        EventTracker.trackAppClick(
            title = detailPageName(detail?.isOfficial == true),
            elementContent = "分享",
            elementBusinessType = entry.value,
            elementBusinessId = detail?.id?.toString(),
            elementBusinessContent = timbre?.timbreName
        )
    }
}
