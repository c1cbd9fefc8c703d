/*
 * Resumes an upload task by id by looking it up in the sending queue, then the waiting queue, then
 * storage. It then either restarts the task or reports a status that explains why the task cannot
 * be resumed.
 */
package com.zentezo.component.quasafen.upload.common

import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 恢复指定任务
 *
 * @param taskId 任务id
 */
internal suspend fun UploadManager.resumeTask(taskId: String) {
    BlockTracer2.enter(19859)
    // lastOrNull picks the most recently added entry when an id appears more than once. A task
    // loaded from storage is appended to sendingQueue before any upload starts.
    val task = sendingQueue.lastOrNull { task -> task.taskId == taskId }
        ?: waitingQueue.lastOrNull { task -> task.taskId == taskId }
        ?: storage?.queryTask(taskId)?.apply { sendingQueue.add(this) }
    when {
        task != null -> {
            // A task without fileInfo is marked failed with code -200, and the method returns
            // early after closing the tracer block.
            if (task.fileInfo == null) {
                setTaskFailed(
                    task,
                    UploadStatus.FAIL.message(-200, "The file not exist or no permission to access")
                )
                BlockTracer2.exit(19859)
                return
            }
            // Only SUSPENDED or FAIL tasks restart: the status is reset to INVALID first, then
            // startUpload runs. Any other status is echoed back with code -1.
            if (task.status == UploadStatus.SUSPENDED || task.status == UploadStatus.FAIL) {
                task.status = UploadStatus.INVALID
                startUpload(task)
            } else {
                changeStatusById(
                    taskId,
                    task.status.message(
                        -1, "this status can not resume or The task waiting to upload"
                    )
                )
            }
        }
        else -> {
            // Reached when neither queue nor storage holds the id, which is reported as INVALID
            // with code -201.
            changeStatusById(
                taskId,
                UploadStatus.INVALID.message(-201, "task not exist")
            )
        }
    }
    BlockTracer2.exit(19859)
}
