package com.ralrotec.ivoice.works.views.activity

import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * 根据歌词文件可用性统一维护导出视频样式。
 *
 * - 有歌词且用户未手动改过样式时，默认歌词滚动。
 * - 有歌词但用户手动选过样式时，保留用户选的样式。
 * - 没有歌词时，回落到仅标题。
 */
internal class VideoStyleUpdater(
    private val hasLyricFile: Boolean
) : Function1<ExportSettingsModel, ExportSettingsModel> {
    /** 根据是否有歌词文件与用户是否已手动改过样式，调整 videoStyle */
    override fun invoke(settings: ExportSettingsModel): ExportSettingsModel {
        // With lyrics, a customized style is kept; without lyrics the style becomes only_title.
        val targetStyle = if (hasLyricFile && !settings.isVideoStyleCustomized) {
            "lyric_scroll"
        } else if (hasLyricFile) {
            settings.videoStyle
        } else {
            "only_title"
        }
        // Returns the same instance when the style already matches.
        return if (settings.videoStyle != targetStyle) settings.copy(videoStyle = targetStyle) else settings
    }
}
