/*
 * Retries the upload of filePath and puts the new task into uploadFlow at the UPLOADING_FILE
 * stage. It then routes on the task's status as soon as it is returned: SUCCESS starts creation
 * with the task id, FAIL or CANCELED are forwarded with the id, and any other status clears the
 * upload-changed flag before the local check loop starts. runCatching drops routing exceptions,
 * and Unit is then emitted.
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

suspend inline fun FlowCollector<Unit>.uploadFileCreationRetry(
    scope: CoroutineScope, filePath: String, viewModel: CloneCreateCharacterViewModel,
    source: Int, readTextId: Long, aue: String
){
    val task = UploadFileManager.instance.uploadFilePath(filePath, null)
    // When no task comes back, uploadFlow keeps its old value and only the error string is
    // forwarded.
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
