/*
 * Notifies the observers registered for one task id, then the observers registered under the empty
 * key, and finally releases the task when isRelease is set.
 */
package com.zentezo.component.quasafen.upload.common

import com.zentezo.component.quasafen.upload.model.UploadStatus
import quasafen.report.QuasaFenLogger
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 通知上传任务状态改变
 * @param taskId 任务id
 * @param status 任务状态
 * @param isRelease 是否释放任务
 */
internal suspend fun UploadManager.statusNotify(
    taskId: String,
    status: UploadStatus,
    manager: UploadManager,
    isRelease: Boolean
) {
    BlockTracer2.enter(19953)
    QuasaFenLogger.logWarn(logTag, "statusNotify() taskId=$taskId, status=${status}")
    statusObservers[taskId]?.forEach { observer ->
        observer.onStatusChanged(taskId, status)
    }
    // An observer registered both under the task id and under "" receives the same change twice.
    statusObservers[""]?.forEach { observer -> // "" 表示观测所有任务
        observer.onStatusChanged(taskId, status)
    }
    // Release runs only after every observer has been notified.
    if (isRelease) {
        releaseTask(taskId)
    }
    BlockTracer2.exit(19953)
}
