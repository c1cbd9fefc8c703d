/*
 * Resolves file metadata for one upload task, from a content Uri or else from a file path,
 * attaches it to the task and adds the task to the manager's pending collection. If no metadata
 * comes back, the task gets a FAIL status with code -9 and execution ends there. Otherwise a
 * storage insert with WAITING status is launched in the given scope, and the current coroutine
 * goes straight on to awaitUpload without waiting for that insert.
 */
package com.zentezo.component.quasafen.upload.common

import android.net.Uri

import fileinfo.FileInfoHelper
import app.common.Logger2

import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.upload.model.UploadAccessControl
import com.zentezo.component.quasafen.upload.model.UploadStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DoUploadCoroutine(
    private val uri: Uri?,
    private val contentType: String?,
    private val filePath: String?,
    private val task: UploadTask,
    private val uploadManager: UploadManager,
    private val targetDirectory: String?,
    private val customFileName: String?,
    private val accessControl: UploadAccessControl
) {
    suspend fun execute(scope: CoroutineScope) {
        // The Uri wins whenever it is non-null; filePath is read only when uri is null, and a null
        // filePath is passed on as an empty path.
        val fileInfo = if (null != uri) {
            FileInfoHelper.fromUri(getAppContext(), uri, contentType)
        } else {
            FileInfoHelper.fromPath(getAppContext(), filePath ?: "", contentType)
        }
        task.fileInfo = fileInfo
        // The task joins the pending collection before the null check, so a task that failed to
        // resolve is still pending when its FAIL status is set below.
        UploadManager.pendingTasks(uploadManager).add(task)
        if (null == fileInfo) {
            UploadManager.updateStatus(
                uploadManager,
                task.taskId,
                UploadStatus.FAIL.message(-9, "The file not exist or no permission to access")
            )
            Logger2.warn(
                UploadManager.LOG_TAG,
                "doUpload() The file not exist or no permission to access, taskId=${task.taskId}"
            )
            return
        }
        // Persist the task as waiting without blocking the upload itself
        scope.launch {
            // storageOf can return null, and then no record is written while the upload still goes
            // ahead.
            UploadManager.storageOf(uploadManager)?.insert(
                task.taskId, task.uri, task.contentType, task.filePath,
                fileInfo,
                UploadStatus.WAITING,
                targetDirectory, customFileName, accessControl
            )
        }
        UploadManager.awaitUpload(uploadManager, task)
    }
}
