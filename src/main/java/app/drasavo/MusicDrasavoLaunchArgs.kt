package app.drasavo

import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.drasavo.DrasavoMaterialArgs
import com.ralrotec.ivoice.works.drasavo.DrasavoSongArgs

/**
 * 音乐再造页面入参
 */
data class MusicDrasavoLaunchArgs(
    val characterId: Long,
    val characterType: String,
    val selectedTimbreId: Long,
    val exportSettings: ExportSettingsModel,
    val pageSceneMode: SongApplyTypeEnum,
    val songArgs: DrasavoSongArgs?,
    val materialArgs: DrasavoMaterialArgs?,
    val autoOpenCharacterSelector: Boolean
)
