/*
 * Overwrites the format, aspect ratio and style of the current export settings with the saved
 * ones, or with fixed first-use defaults when saved is null.
 */
package com.ralrotec.ivoice.works.views.activity

import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * 将最近一次保存的导出格式回填到当前设置。
 * [saved] 为 null 时回落到 format=1、vertical_3_4、lyric_scroll。
 */
internal class FormatPreferenceApplier(
    private val saved: ExportSettingsModel?
) : Function1<ExportSettingsModel, ExportSettingsModel> {
    override fun invoke(current: ExportSettingsModel): ExportSettingsModel {
        return if (saved != null) {
            // The style counts as customized only when the saved style is only_title, so
            // VideoStyleUpdater keeps it rather than switching to lyric_scroll when lyrics exist.
            current.copy(
                format = saved.format,
                videoAspectRatio = saved.videoAspectRatio,
                videoStyle = saved.videoStyle,
                isVideoStyleCustomized = saved.videoStyle == "only_title"
            )
        } else {
            // 首次使用：默认 vertical_3_4 + lyric_scroll
            current.copy(
                format = 1,
                videoAspectRatio = "vertical_3_4",
                videoStyle = "lyric_scroll"
            )
        }
    }
}
