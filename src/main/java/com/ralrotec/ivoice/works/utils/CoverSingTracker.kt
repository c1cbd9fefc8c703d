/*
 * Reports the cover and dubbing pages' view and their generate click, titling both with the apply
 * type's enum name.
 */
package com.ralrotec.ivoice.works.utils

import app.home.CreationCharacterInfoSelection
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import copywriting.SongBean

/**
 * AI 翻唱 / 配音页的埋点：页面曝光和点击生成。
 */
object CoverSingTracker {
    fun trackPageShow(applyType: SongApplyTypeEnum) {
        EventTracker.trackAppViewScreen(title = applyType.name)
    }

    /**
     * Format 1 is reported as video and any other format as audio. The timbre id goes in business
     * content, and role is not reported.
     */
    fun trackSynthesizeClick(
        applyType: SongApplyTypeEnum,
        song: SongBean,
        timbreId: Long?,
        exportSettings: ExportSettingsModel,
        @Suppress("UNUSED_PARAMETER") role: CreationCharacterInfoSelection,
    ) {
        EventTracker.trackAppClick(
            title = applyType.name,
            elementContent = song.songName,
            elementBusinessId = song.id.toString(),
            elementBusinessType = if (exportSettings.format == 1) "video" else "audio",
            elementBusinessContent = timbreId?.toString(),
        )
    }
}
