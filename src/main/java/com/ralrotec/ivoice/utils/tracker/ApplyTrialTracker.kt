/*
 * Reports taps on a trial-listen entry as in-app click events under one fixed exclusive id. The
 * timbre and song entry points choose a page title from the apply type and set a fixed business
 * type. They then pass everything to trackTrialPage, which drops non-positive ids, trims text,
 * drops empty text and calls EventTracker.trackAppClick. resolveSourceLabel stands apart and only
 * ranks source labels.
 */
package com.ralrotec.ivoice.utils.tracker

import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum

/**
 * 试听入口的应用内点击埋点：elementBusinessType 直接传业务类型名，
 * elementBusinessContent 直接传模型名称。
 *
 * pageContent / elementBusinessContent 传 null 表示不传（已处理字符串空白与零值）。
 */
object ApplyTrialTracker {

    /**
     * 角色音色试听
     */
    fun trackTimbreTrial(
        applyType: TimbreApplyTypeEnum,
        timbreId: Long,
        timbreName: String,
        menu: String?,
        pageContent: Long?,
        source: String?
    ) {
        // The when has no else branch, so adding a TimbreApplyTypeEnum constant stops compilation
        // here until the new constant gets a title. SING and SING_OR_DUBBING share the cover page
        // title.
        val title = when (applyType) {
            TimbreApplyTypeEnum.READ -> "文字合成页"
            TimbreApplyTypeEnum.DUBBING -> "配音合成页"
            TimbreApplyTypeEnum.SING, TimbreApplyTypeEnum.SING_OR_DUBBING -> "翻唱合成页"
        }
        trackTrialPage(
            title = title,
            businessType = "角色音色试听",
            businessId = timbreId,
            businessName = timbreName,
            menu = menu,
            pageContent = pageContent,
            source = source
        )
    }

    /**
     * 选中歌曲试听
     */
    fun trackSongTrial(
        applyType: SongApplyTypeEnum,
        songId: Long,
        songName: String?,
        menu: String?,
        pageContent: Long?,
        source: String?
    ) {
        // Every song apply type other than DUBBING gets the cover page title, including any type
        // added later.
        val title = if (applyType == SongApplyTypeEnum.DUBBING) "配音合成页" else "翻唱合成页"
        trackTrialPage(
            title = title,
            businessType = "选中歌曲试听",
            businessId = songId,
            businessName = songName,
            menu = menu,
            pageContent = pageContent,
            source = source
        )
    }

    /**
     * 来源标签：兑换 > 官方 > 私人
     */
    fun resolveSourceLabel(isOfficial: Boolean, isExchange: Boolean): String = when {
        // Branch order sets the precedence: isExchange = true together with isOfficial = true
        // gives the exchange label.
        isExchange -> "兑换"
        isOfficial -> "官方"
        else -> "私人"
    }

    fun trackTrialPage(
        title: String?,
        businessType: String?,
        businessId: Long,
        businessName: String?,
        menu: String?,
        pageContent: Long?,
        source: String?
    ) {
        // Example: businessId 0 and businessName "  " send neither element_business_id nor
        // element_business_content, while pageContent 42 goes out as "42". menu is passed on
        // without trimming.
        EventTracker.trackAppClick(
            exclusiveId = "AC2026080601",
            title = title,
            elementContent = "试听",
            elementBusinessType = businessType,
            elementBusinessId = businessId.takeIf { it > 0 }?.toString(),
            elementBusinessContent = businessName?.trim()?.takeIf { it.isNotEmpty() },
            pageContent = pageContent?.takeIf { it > 0 }?.toString(),
            source = source?.trim()?.takeIf { it.isNotEmpty() },
            menu = menu
        )
    }
}
