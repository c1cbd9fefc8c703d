/*
 * Reads the upload task from the view model's current state, forwards its id and status back to
 * the view model, and records in the shared boolean reference whether that status is final.
 * Returns the task, or null when the state or its data holds none, in which case the flag is left
 * unchanged.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.dorvinia.cylavik.lzlogan.Logz
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.checkLocalUploadTask(
    viewModel: CloneCreateCharacterViewModel,
    isHasUploadResult: Ref.BooleanRef
): UploadTask? {
    val uploadTask =
        viewModel.getStateFlow().value
            .data?.uploadTask
    if (uploadTask != null) {
        Logz.tag("CloneCreateCharacterViewModel")
            .i("startLocalCheckUploadTask:taskId：${uploadTask.taskId}，status：：${uploadTask.status}")
        val uploadStatus = uploadTask.status
        CloneCreateCharacterViewModel.forwardUploadStatus(viewModel, uploadTask.taskId, uploadTask.status)
        // Only SUCCESS, FAIL and CANCELED count as finished; any other status sets the flag to
        // false.
        val statusFinish = uploadStatus == UploadStatus.SUCCESS
                || uploadStatus == UploadStatus.FAIL
                || uploadStatus == UploadStatus.CANCELED
        isHasUploadResult.element = statusFinish
    }
    return uploadTask
}
