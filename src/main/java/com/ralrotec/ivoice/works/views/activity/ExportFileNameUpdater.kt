/*
 * Fills in a default export file name from the timbre and song names, unless the user has
 * customized it.
 */
package com.ralrotec.ivoice.works.views.activity

import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * 根据音色名与歌名维护导出文件名
 */
internal class ExportFileNameUpdater(
    private val timbreName: String,
    private val songName: String
) : Function1<ExportSettingsModel, ExportSettingsModel> {
    /**
     * 若调用方未自定义文件名，返回以音色名+歌名组合的固定文件名（截断至 20 字符）。
     * 自定义场景直接透传入参，保留用户输入。
     */
    override fun invoke(settings: ExportSettingsModel): ExportSettingsModel {
        val isCustomized = settings.isFileNameCustomized
        return if (isCustomized) {
            settings
        } else {
            // For example, timbre "Alto" and song "Spring" give "Alto-Spring"; longer joins keep
            // only their first 20 characters.
            settings.copy(fileName = "$timbreName-$songName".take(20), isFileNameCustomized = false)
        }
    }
}
