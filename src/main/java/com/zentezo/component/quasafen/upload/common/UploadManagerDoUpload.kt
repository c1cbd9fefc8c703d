package com.zentezo.component.quasafen.upload.common

import android.net.Uri
import app.util3.FileUtils2
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.upload.model.UploadAccessControl
import com.zentezo.component.quasafen.upload.model.UploadStatus
import quasafen.report.QuasaFenLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * [doUpload] 读取文件信息、将 UploadTask 加入等待队列并交由 processUploadTask 处理。
 */
internal suspend fun UploadManager.doUpload(
    uri: Uri?,
    contentType: String?,
    filePath: String?,
    task: UploadTask,
    scope: UploadManager,
    targetDirectory: String?,
    customFileName: String?,
    accessControl: UploadAccessControl
) {
    // 检查本地文件
    val fileInfo = if (uri != null) {
        FileUtils2.getFileInfo(
            getAppContext(),
            uri,
            contentType
        )
    } else {
        // A null filePath is looked up as an empty path.
        FileUtils2.getFileInfo(getAppContext(), filePath ?: "", contentType)
    }
    task.fileInfo = fileInfo

    // The task is queued before the file check and is taken out of the waiting queue again when
    // the file is missing or unreadable.
    waitingQueue.add(task)

    if (fileInfo == null) {
        val errMsg = "The file not exist or no permission to access"
        changeStatusById(
            task.taskId,
            UploadStatus.FAIL.message(
                errCode = -9,
                errMsg = errMsg
            )
        )
        QuasaFenLogger.logWarn(logTag, "doUpload() $errMsg, taskId=${task.taskId}")
        waitingQueue.remove(task)
        return
    }

    // 持久化任务记录（包含目标目录、自定义文件名信息）
    scope.launch {
        // The record is written in a separate coroutine that is joined before processUploadTask
        // runs. Nothing is stored when storage is null.
        storage?.insertTask(
            task.taskId, task.appId, task.uploadKey, task.startTime, fileInfo,
            UploadStatus.WAITING,
            targetDir = targetDirectory,
            customFileName = customFileName,
            accessControl = accessControl
        )
    }.join()

    // 统一走 processUploadTask
    processUploadTask(task)
}
