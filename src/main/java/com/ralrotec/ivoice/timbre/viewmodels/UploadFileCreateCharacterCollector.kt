/*
 * Looks up the upload task for the file path and turns its state into view model calls. With no
 * task, only an error message is forwarded. Otherwise the constructor values and the task are
 * published as a successful material state before the task's status picks the next step. One Unit
 * is emitted on both paths.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.utils.UploadFileManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

/**
 * Flow body that looks up the upload task for [filePath], publishes it as the material state
 * and then reacts to the task's current status before emitting a single [Unit].
 */
class UploadFileCreateCharacterCollector(
    scope: CoroutineScope,
    private val filePath: String,
    private val model: CloneCreateCharacterViewModel,
    private val source: Int,
    private val readTextId: Long,
    private val aue: String
) : suspend (FlowCollector<Unit>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Unit>) {
        val uploadTask = UploadFileManager.findUploadTask(filePath, null)
        if (uploadTask == null) {
            model.forwardShowError("上传文件失败")
        } else {
            model.getMaterialStatusFlow().value = Repository.success(
                CreateCharacterLocalResult(
                    source,
                    readTextId,
                    aue,
                    uploadTask
                )
            )
            // Exceptions from the forwarded calls are caught and dropped, so the emit below is
            // still reached.
            runCatching {
                when (uploadTask.status) {
                    UploadStatus.SUCCESS -> {
                        model.forwardFinishUpload(uploadTask.uploadId)
                    }

                    UploadStatus.FAIL, UploadStatus.CANCELED -> {
                        model.forwardUploadStatus(uploadTask.uploadId, uploadTask.status)
                    }

                    else -> {
                        // Any status other than success, fail or canceled clears the received flag
                        // before a local check starts.
                        model.isUploadReceived = false
                        model.forwardStartLocalCheck()
                    }
                }
            }
        }
        collector.emit(Unit)
    }
}
