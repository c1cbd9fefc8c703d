package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.works.model.ExportSettingsModel

internal class GenerateWordsViewModelUpdateDefaultFileNameByContent1(
    private val defaultName: String,
) : (ExportSettingsModel) -> ExportSettingsModel {
    /**
     * Returns a new settings value with defaultName set and the second field false; oldValue
     * itself is left as is.
     */
    override fun invoke(oldValue: ExportSettingsModel): ExportSettingsModel {
        // Only the first two fields change; the rest keep their current values
        return oldValue.copy(defaultName, false)
    }

}
