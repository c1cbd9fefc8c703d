/*
 * Resolves the uploaded file's path from a finished upload task and applies it as the avatar on
 * the main thread.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.ralrotec.ivoice.common.utils.UploadFileManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 上传任务成功：优先取任务的 tag 作为上传路径，为空时再向 UploadFileManager 查询，
 * 然后回到主线程应用头像
 */
suspend fun RoleEditViewModel.onAvatarUploadSuccess(task: UploadTask) {
    // A blank tag from both sources yields null, which makes applyUploadedAvatar reset the model.
    val uploadPath = task.tag.takeUnless { it.isNullOrBlank() }
        ?: UploadFileManager.getTask(task.taskId)?.tag.takeUnless { it.isNullOrBlank() }
    withContext(Dispatchers.Main) {
        applyUploadedAvatar(uploadPath)
    }
}
