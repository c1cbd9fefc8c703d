/*
 * Reports song picker clicks through EventTracker, titled by the apply type's enum name. The
 * business type tells tag, play and select clicks apart.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.utils.tracker.EventTracker

/**
 * 翻唱/配音选歌页的埋点：选择分类、试听、选用歌曲。
 */
object MusicFlowReporter {
    fun reportTagSelected(applyType: SongApplyTypeEnum, tagName: String?) {
        EventTracker.trackAppClick(title = pageTitle(applyType), elementContent = tagName, elementBusinessType = "tag")
    }

    /**
     * Play and select events put the song's tag in occasionType, and a null song id becomes a null
     * business id.
     */
    fun reportSongPlay(applyType: SongApplyTypeEnum, sourceTag: String?, songId: Long?, songName: String?) {
        EventTracker.trackAppClick(
            title = pageTitle(applyType), elementContent = songName, elementBusinessType = "play",
            elementBusinessId = songId?.toString(), occasionType = sourceTag,
        )
    }

    fun reportSongSelect(applyType: SongApplyTypeEnum, sourceTag: String?, songId: Long?, songName: String?) {
        EventTracker.trackAppClick(
            title = pageTitle(applyType), elementContent = songName, elementBusinessType = "select",
            elementBusinessId = songId?.toString(), occasionType = sourceTag,
        )
    }

    /**
     * Uses the enum constant's name, so renaming a constant changes the reported title.
     */
    private fun pageTitle(applyType: SongApplyTypeEnum) = applyType.name
}
