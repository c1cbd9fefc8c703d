/*
 * Starts uploading filePath, stores the returned task in uploadFlow at the UPLOADING_FILE stage,
 * then routes on the task's status at once: SUCCESS starts creation with its task id, FAIL or
 * CANCELED forward that status, and any other status clears the upload-changed flag and starts the
 * local check loop. Exceptions from that routing are dropped by runCatching, and Unit is emitted
 * afterwards.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import app.common.ResourceUtils
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.utils.UploadFileManager
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

suspend inline fun FlowCollector<Unit>.uploadFileCreation(
    scope: CoroutineScope, filePath: String, viewModel: CloneCreateCharacterViewModel,
    source: Int, readTextId: Long, aue: String
){
    val task = UploadFileManager.instance.uploadFilePath(filePath, null)
    // A null task skips uploadFlow and the routing; only an error message is forwarded.
    if (task == null) {
        viewModel.forwardError(ResourceUtils.getString4(R.string.text_timbre_clonecreatecharacterviewmodel_error_002))
    } else {
        viewModel.uploadFlow.value = Repository2.success(CreateCharacterLocalResult(source, readTextId, aue, CloneCreationStage.UPLOADING_FILE, task))
        // Failures while dispatching the upload status are swallowed
        runCatching {
            if (task.status == UploadStatus.SUCCESS) {
                viewModel.forwardCreationStart(task.taskId)
            } else if (task.status == UploadStatus.FAIL
                || task.status == UploadStatus.CANCELED
            ) {
                viewModel.forwardUploadStatus(task.taskId, task.status)
            } else {
                viewModel.setUploadChangedFlag(false)
                viewModel.forwardLocalCheckLoop()
            }
        }
    }
    emit(Unit)
}
