/*
 * Default export settings for onCreate: a copy with a fixed file name, quality 1, horizontal 16:9
 * and the lyric scroll video style. isFileNameCustomized keeps whatever value the input held.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * GenerateCoverSingActivity - onCreate ExportSettingsUpdater
 * 从 GenerateCoverSingActivity.kt onCreate 中拆分
 *
 * 设置默认导出设置
 */
internal object OnCreateExportSettingsUpdater :
    (ExportSettingsModel) -> ExportSettingsModel {
    override fun invoke(settings: ExportSettingsModel): ExportSettingsModel {
        BlockTracer2.enter(5483)
        val updated = settings.copy(
            fileName = "翻唱合成",
            quality = 1,
            aspectRatio = "horizontal_16_9",
            videoStyle = "lyric_scroll"
        )
        BlockTracer2.exit(5483)
        return updated
    }
}
