/*
 * Starts a file upload and, if a task comes back, stores it together with the source, read-text id
 * and aue as a successful material status, which checkLocalUploadTask later reads. The task's
 * status then chooses the next step: a finished upload is completed, FAIL or CANCELED is
 * forwarded, and any other status clears the received flag and starts a local check. Unit is
 * emitted after either branch, including a failed upload.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.utils.UploadFileManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

// Uploads the file, stores the local upload state and forwards the
// upload result; emits Unit once done.
internal suspend fun FlowCollector<Unit>.uploadFileCharacterFlow(
    scope: CoroutineScope,
    filePath: String,
    vm: CloneCreateCharacterViewModel,
    source: Int,
    readTextId: Long,
    aue: String
) {
    BlockTracer2.enter(6977)
    val result: UploadTask? = UploadFileManager.uploadFile(filePath, null)
    if (result == null) {
        vm.forwardShowError("上传文件失败")
    } else {
        vm.materialStatusFlow.value =
            Repository.success(
                CreateCharacterLocalResult(
                    source,
                    readTextId,
                    aue,
                    result,
                )
            )
        // Exceptions from the forward calls are caught and dropped, so the emit below still runs.
        runCatching {
            if (result.status == UploadStatus.SUCCESS) {
                vm.forwardFinishUpload(result.taskId)
            } else if (result.status == UploadStatus.FAIL
                || result.status == UploadStatus.CANCELED
            ) {
                vm.forwardUploadStatus(result.taskId, result.status)
            } else {
                vm.setUploadReceived(false)
                vm.forwardStartLocalCheck()
            }
        }
    }
    emit(Unit)
    BlockTracer2.exit(6977)
}
