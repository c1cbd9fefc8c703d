/*
 * Builds click and page-view events for the subtitle-effect flow and hands each one to
 * EventTracker. The object keeps no state, and no order of calls is needed. Each method fills in
 * its fixed action or page code and title. The scene maps to a subtitle type: READING becomes
 * TTS字幕 and every other scene becomes 翻唱字幕. Ids, prices and durations of zero or below are sent as
 * null. Only trackEntryClick and trackEntry return early on a null page name; the other methods
 * pass that name through as a possibly null source.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.model.SubtitleEffectScene

/**
 * 特效字幕埋点。
 * 场景A（配音配字幕）= TTS字幕；场景B（翻唱合成）= 翻唱字幕。
 */
object SubtitleEffectTracker {

    private val pageNames = setOf("角色库", "创作页", "翻唱合成页", "作品列表")

    /**
     * Returns the page name unchanged, so null stays null. It serves both as the current page and
     * as the source field.
     */
    fun toSource(pageName: String?): String? = pageName

    /** [isCoverScene]=true 场景B 翻唱合成，false 场景A 配音配字幕。 */
    private fun getSubtitleType(isCoverScene: Boolean): String =
        if (isCoverScene) "翻唱字幕" else "TTS字幕"

    /** 供点击事件上报的场景名：与字幕类型一致。 */
    private fun getSceneName(scene: SubtitleEffectScene): String =
        getSubtitleType(isCoverScene = scene != SubtitleEffectScene.READING)

    /** 点击：特效字幕入口；没有来源页时不上报 */
    fun trackEntryClick(
        pageName: String?,
        scene: SubtitleEffectScene,
        createType: Long,
        totalPrice: Long
    ) {
        // A null page name ends the call here, so no entry click is sent. Credit and isCreate
        // become strings only when above zero: a totalPrice of 0 gives null, and 30 gives "30".
        val currentPage = toSource(pageName) ?: return
        EventTracker.trackAppClick(
            actionCode = "AC2026091501",
            currentPage = currentPage,
            title = "特效字幕入口",
            credit = totalPrice.takeIf { it > 0L }?.toString(),
            sceneName = getSceneName(scene),
            isCreate = createType.takeIf { it > 0L }?.toString()
        )
    }

    /** 点击：特效字幕作品预览 */
    fun trackWorkPreview(isCoverScene: Boolean, h5Url: String) {
        // Because the URL is trimmed first, a blank one such as " " counts as empty and sends
        // nothing.
        val url = h5Url.trim()
        if (url.isEmpty()) return
        EventTracker.trackAppClick(
            actionCode = "AC2026091507",
            currentPage = "作品列表",
            title = "特效字幕作品预览",
            targetId = url,
            sceneName = getSubtitleType(isCoverScene)
        )
    }

    /**
     * These parameterless events always report from the template detail page, with no scene name
     * and no ids.
     */
    fun trackChooseVoiceEntry() {
        EventTracker.trackAppClick(
            actionCode = "AC2026091504",
            currentPage = "特效模板详情页",
            title = "选择角色音色入口"
        )
    }

    fun trackChooseSongEntry() {
        EventTracker.trackAppClick(
            actionCode = "AC2026091503",
            currentPage = "特效模板详情页",
            title = "选择歌曲入口"
        )
    }

    /** 点击：选择模板 */
    fun trackTemplateSelected(scene: SubtitleEffectScene, templateId: Long) {
        // An id of zero or below sends no event at all, whereas the other methods only null that
        // field.
        if (templateId <= 0L) return
        EventTracker.trackAppClick(
            actionCode = "AC2026091502",
            currentPage = "特效模板详情页",
            title = "选择模板",
            targetId = templateId.toString(),
            sceneName = getSceneName(scene)
        )
    }

    /** 点击：去合成 */
    fun trackGoSynthesize(
        scene: SubtitleEffectScene,
        pageName: String?,
        workId: Long,
        templateDurationSec: Long,
        createType: Long,
        totalPrice: Long
    ) {
        // videoDuration is filled only in the MUSIC_COVER scene with a positive duration. A 45 s
        // template in that scene sends "45"; any other scene sends null. The source may be null,
        // since there is no early return here.
        EventTracker.trackAppClick(
            actionCode = "AC2026091506",
            currentPage = "特效模板详情页",
            title = "去合成",
            contentId = workId.takeIf { it > 0L }?.toString(),
            sceneName = getSceneName(scene),
            videoDuration = templateDurationSec.takeIf { it > 0L }?.toString()
                .takeIf { scene == SubtitleEffectScene.MUSIC_COVER },
            isCreate = createType.takeIf { it > 0L }?.toString(),
            source = toSource(pageName),
            credit = totalPrice.takeIf { it > 0L }?.toString()
        )
    }

    /** 页面展示：进入特效字幕模板详情 */
    fun trackTemplateShow(
        scene: SubtitleEffectScene,
        pageName: String?,
        durationSeconds: Long,
        templateId: Long
    ) {
        // The duration goes into pageParam and the template id into page, each null when zero or
        // below.
        val durationSec = durationSeconds.takeIf { it > 0L }?.toString()
        EventTracker.trackPageView(
            pageCode = "AVS2026091501",
            pageName = "特效模板详情页",
            sceneName = getSceneName(scene),
            page = templateId.takeIf { it > 0L }?.toString(),
            pageParam = durationSec,
            source = toSource(pageName)
        )
    }

    /**
     * 点击：特效字幕入口，从来源页打开特效页时；没有来源页时不上报。Non-positive ids are sent as
     * null.
     */
    fun trackEntry(pageName: String?, scene: SubtitleEffectScene, characterId: Long, timbreId: Long) {
        // This uses the same guard and action code as trackEntryClick, but it carries the
        // character and timbre ids instead of price and create type.
        val currentPage = toSource(pageName) ?: return
        EventTracker.trackAppClick(
            actionCode = "AC2026091501",
            currentPage = currentPage,
            title = "特效字幕入口",
            sceneName = getSceneName(scene),
            targetId = characterId.takeIf { it > 0L }?.toString(),
            timbreId = timbreId.takeIf { it > 0L }?.toString()
        )
    }

    /** 页面展示：特效模板详情页，带入的角色和音色；non-positive ids are sent as null. */
    fun trackWorkPreview(scene: SubtitleEffectScene, source: String?, characterId: Long, timbreId: Long) {
        // This overload sends a page view, not a click. It shares trackTemplateShow's page code
        // but puts the character id in page and the timbre id in pageParam.
        EventTracker.trackPageView(
            pageCode = "AVS2026091501",
            pageName = "特效模板详情页",
            sceneName = getSceneName(scene),
            page = characterId.takeIf { it > 0L }?.toString(),
            pageParam = timbreId.takeIf { it > 0L }?.toString(),
            source = toSource(source)
        )
    }

    /** 点击：去合成，with what the page has chosen; non-positive ids are sent as null. */
    fun trackGoSynthesizeWithSelection(
        scene: SubtitleEffectScene,
        source: String?,
        templateId: Long,
        songId: Long,
        characterId: Long,
        timbreId: Long
    ) {
        // This shares trackGoSynthesize's action code. Here contentId carries the template id, and
        // the song, character and timbre ids each become null when zero or below.
        EventTracker.trackAppClick(
            actionCode = "AC2026091506",
            currentPage = "特效模板详情页",
            title = "去合成",
            contentId = templateId.takeIf { it > 0L }?.toString(),
            sceneName = getSceneName(scene),
            songId = songId.takeIf { it > 0L }?.toString(),
            targetId = characterId.takeIf { it > 0L }?.toString(),
            timbreId = timbreId.takeIf { it > 0L }?.toString(),
            source = toSource(source)
        )
    }

    /**
     * Sends only fixed values from the template detail page.
     */
    fun trackViewTtsText() {
        EventTracker.trackAppClick(
            actionCode = "AC2026091505",
            currentPage = "特效模板详情页",
            title = "查看TTS文案"
        )
    }
}
