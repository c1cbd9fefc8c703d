/*
 * Looks up the upload task by id in UploadFileManager. If none is found, it falls back to the
 * passed task, which may be null, then hands the task to handleUploadSuccessFor.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.ralrotec.ivoice.common.utils.UploadFileManager

internal suspend fun ImportedMaterialCheckViewModel.onChangeQuickLaunch1(
    taskId: String,
    uploadTask: UploadTask?,
) {
    val task = UploadFileManager.getTask(taskId) ?: uploadTask
    handleUploadSuccessFor(task)
}
