package com.ralrotec.ivoice.works.views.activity

import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * 根据歌词文件可用性统一维护导出视频样式。
 *
 * - 有歌词且用户未手动改过样式时，默认歌词滚动。
 * - 有歌词但用户手动选过样式时，使用仅标题。
 * - 没有歌词时，回落到仅标题。
 */
internal class VideoStyleUpdater(
    private val hasLyricFile: Boolean
) : Function1<ExportSettingsModel, ExportSettingsModel> {
    /** 根据是否有歌词文件与用户是否已手动改过样式，调整 videoStyle */
    override fun invoke(settings: ExportSettingsModel): ExportSettingsModel {
        // Once customized, even with lyrics, the style becomes only_title.
        val targetStyle = if (hasLyricFile && !settings.isVideoStyleCustomized) {
            "lyric_scroll"
        } else {
            "only_title"
        }
        // Returns the same instance when the style already matches.
        return if (settings.videoStyle != targetStyle) settings.copy(videoStyle = targetStyle) else settings
    }
}
