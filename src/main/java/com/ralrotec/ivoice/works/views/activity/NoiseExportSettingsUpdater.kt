/*
 * Settings transform for the noise selection dialog. It makes the same change as
 * InitObserverExportSettingsUpdater: a copy with quality 1 and horizontal 16:9, all other fields
 * untouched.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * GenerateCoverSingActivity - 选择噪音弹窗 ExportSettingsUpdater
 * 从 GenerateCoverSingActivity.kt 的 showSelectNoiseDialog 中拆分
 *
 * 设置导出设置（清晰度、宽高比）
 */
internal object NoiseExportSettingsUpdater :
    (ExportSettingsModel) -> ExportSettingsModel {
    override fun invoke(settings: ExportSettingsModel): ExportSettingsModel {
        BlockTracer2.enter(5507)
        val updated = settings.copy(
            quality = 1,
            aspectRatio = "horizontal_16_9"
        )
        BlockTracer2.exit(5507)
        return updated
    }
}
