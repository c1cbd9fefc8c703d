/*
 * Settings transform that builds the export file name from the timbre and song names. It returns
 * the input unchanged when the user has customized the name, else a copy.
 */
package com.ralrotec.ivoice.works.views.activity

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * GenerateCoverSingActivity - 导出设置文件名更新器
 * 从 GenerateCoverSingActivity.kt 的 updateExportSettingsFileName 中拆分
 *
 * 更新文件名（音色名-歌曲名），用户自定义过的文件名保持不变
 */
internal class ExportSettingsFileNameUpdater(
    private val timbreName: String,
    private val songName: String
) : (ExportSettingsModel) -> ExportSettingsModel {
    override fun invoke(settings: ExportSettingsModel): ExportSettingsModel {
        BlockTracer2.enter(5513)
        val updated = if (settings.isFileNameCustomized) {
            settings
        } else {
            settings.copy(
                fileName = "$timbreName-$songName".take(20),
                isFileNameCustomized = false
            )
        }
        BlockTracer2.exit(5513)
        return updated
    }
}
