package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * Returns an updated copy of the settings and leaves the one passed in unchanged.
 */
private class ResetExportFileName(
    val defaultName: String,
) : (ExportSettingsModel) -> ExportSettingsModel {
    override fun invoke(
        exportSetting: ExportSettingsModel,
    ): ExportSettingsModel {
        // Sets the file name and clears the flag that follows it; all other settings are kept.
        return exportSetting.copy(
            defaultName,
            false,
        )
    }
}
