/*
 * Pairs a file-picker launcher with the clone parameters for the pending pick. setCloneExtra
 * stores a character id and clone type before launch, code outside the holder reads cloneExtra,
 * and reset restores the defaults.
 */
package app.filepicker

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum

/**
 * 文件选择启动器持有者，用于在启动器外部访问 characterId 和 cloneType
 */
class FilePickerCloneHolder(
    val filePickerLauncher: ActivityResultLauncher<Intent>
) {
    var cloneExtra: FilePickerLaunchCloneExtra = FilePickerLaunchCloneExtra()
        private set
    fun reset(){
        cloneExtra = FilePickerLaunchCloneExtra()
    }
    fun setCloneExtra(characterId: Long, cloneType: CloneTypeEnum) {
        cloneExtra = FilePickerLaunchCloneExtra(characterId, cloneType)
    }
    
}
