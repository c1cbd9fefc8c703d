package app.drasavo

import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 * 朗读再造页面入参
 */
data class ReadDrasavoLaunchArgs(
    val characterId: Long,
    val characterType: String,
    val selectedReadingTimbreId: Long,
    val exportSettings: ExportSettingsModel,
    val detailText: String,
    val autoOpenCharacterSelector: Boolean
)
