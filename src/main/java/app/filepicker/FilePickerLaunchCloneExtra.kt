/*
 * Immutable clone parameters whose defaults are character id 0 and timbre cloning.
 */
package app.filepicker

import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum

data class FilePickerLaunchCloneExtra(
    val characterId: Long = 0L,
    val cloneType: CloneTypeEnum = CloneTypeEnum.TYPE_CLONE_TIMBRE
)
