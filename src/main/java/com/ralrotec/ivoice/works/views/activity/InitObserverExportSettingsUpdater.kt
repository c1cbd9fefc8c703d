/*
 * Settings transform used while observers are set up. It returns a copy with quality 1 and the
 * horizontal 16:9 aspect ratio, leaving every other field, file name included, as it was.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * GenerateCoverSingActivity - 初始化观察者 ExportSettingsUpdater
 * 从 GenerateCoverSingActivity.kt 的 initObserver 中拆分
 *
 * 设置默认清晰度和宽高比
 */
internal object InitObserverExportSettingsUpdater :
    (ExportSettingsModel) -> ExportSettingsModel {
    override fun invoke(settings: ExportSettingsModel): ExportSettingsModel {
        BlockTracer2.enter(5463)
        val updated = settings.copy(
            quality = 1,
            aspectRatio = "horizontal_16_9"
        )
        BlockTracer2.exit(5463)
        return updated
    }
}
