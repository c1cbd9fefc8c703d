/*
 * Pauses a task by id, searching the waiting queue first and then the sending queue, and stops at
 * the first match. A task is paused only when it is UPLOADING or WAITING and autoResume is set;
 * then its speed window is reset, it becomes SUSPENDED, and its pass-way entry is removed and
 * given onStart. Any other status is answered with the current status and errCode 0, and an
 * unknown id with INVALID and errCode -201.
 */
package com.zentezo.component.quasafen.upload.common

import com.zentezo.component.quasafen.upload.model.UploadStatus

/**
 * 查找指定 taskId 的 UploadTask，
 * 若存在、处于 UPLOADING 或 WAITING 状态且允许暂停，则暂停（设置 SUSPENDED 并移除对应的通道），
 * 否则回调当前状态不可暂停；若不存在则回调 INVALID。
 */
internal fun UploadManager.pauseTask(taskId: String) {
    // 先在等待队列中查找
    for (task in waitingQueue) {
        if (taskId == task.taskId) {
            if ((task.status == UploadStatus.UPLOADING || task.status == UploadStatus.WAITING) && task.autoResume) {
                // 暂停时重置速率窗口
                task.speedWindow.reset()
                changeStatusById(taskId, UploadStatus.SUSPENDED)
                passWays.remove(taskId)?.onStart(task, this)
            } else {
                notifyStatusById(
                    taskId,
                    UploadStatus.valueOf(task.status.name).message(
                        errCode = 0,
                        errMsg = "This status or this moment cannot be paused"
                    )
                )
            }
            return
        }
    }

    // 在发送队列中查找
    val iterator = sendingQueue.iterator()
    while (iterator.hasNext()) {
        val task = iterator.next()
        if (taskId == task.taskId) {
            if ((task.status == UploadStatus.UPLOADING || task.status == UploadStatus.WAITING) && task.autoResume) {
                // 暂停时重置速率窗口
                task.speedWindow.reset()
                changeStatusById(taskId, UploadStatus.SUSPENDED)
                // A paused sending task moves back into the waiting queue, so a later search finds
                // it there.
                waitingQueue.add(task)
                // Removing through the iterator keeps the ongoing iteration over the sending queue
                // valid.
                iterator.remove()
                passWays.remove(taskId)?.onStart(task, this)
            } else {
                notifyStatusById(
                    taskId,
                    UploadStatus.valueOf(task.status.name).message(
                        errCode = 0,
                        errMsg = "This status or this moment cannot  be paused"
                    )
                )
            }
            return
        }
    }

    // 任务不存在
    notifyStatusById(
        taskId,
        UploadStatus.INVALID.message(
            errCode = -201,
            errMsg = "task not exist"
        )
    )
}
