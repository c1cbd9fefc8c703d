/*
 * Applies the same defaults as OnCreateExportSettingsUpdater when a new intent arrives. It
 * overwrites file name, quality, aspect ratio and video style, and leaves isFileNameCustomized and
 * the other fields as they were.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * GenerateCoverSingActivity - onNewIntent ExportSettingsUpdater
 * 从 GenerateCoverSingActivity.kt onNewIntent 中拆分
 *
 * 设置默认导出设置
 */
internal object OnNewIntentExportSettingsUpdater :
    (ExportSettingsModel) -> ExportSettingsModel {
    override fun invoke(settings: ExportSettingsModel): ExportSettingsModel {
        BlockTracer2.enter(5485)
        val updated = settings.copy(
            fileName = "翻唱合成",
            quality = 1,
            aspectRatio = "horizontal_16_9",
            videoStyle = "lyric_scroll"
        )
        BlockTracer2.exit(5485)
        return updated
    }
}
