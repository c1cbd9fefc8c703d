/*
 * Pauses one task by id. It searches the pending collection first and then the sending queue, and
 * stops at the first match. A match is paused only when it is UPLOADING or WAITING and canPause()
 * allows it. In that case its controller is stopped, its status becomes SUSPENDED, and its entry
 * is removed from the manager's controllers map and released. Any other match gets a code-0 report
 * carrying its current status, and no match at all gets INVALID with -201.
 */
package com.zentezo.component.quasafen.upload.common

import com.zentezo.component.quasafen.upload.model.UploadStatus

class PauseCoroutine(private val uploadManager: UploadManager, private val taskId: String) {
    fun execute() {
        val uniId = taskId
        UploadManager.pendingTasks(uploadManager).forEach {
            if (uniId == it.taskId) {
                if ((it.status == UploadStatus.UPLOADING || it.status == UploadStatus.WAITING) && it.canPause()) {
                    it.controller.stop()
                    UploadManager.updateStatus(uploadManager, uniId, UploadStatus.SUSPENDED)
                    // remove returns null when no controller is registered for this id, and
                    // release is then skipped.
                    UploadManager.controllers(uploadManager).remove(uniId)?.release(it, uploadManager)
                } else {
                    UploadManager.reportStatus(
                        uploadManager, uniId,
                        UploadStatus.valueOf(it.status.name).message(0, "This status or this moment cannot be paused")
                    )
                }
                // Returning on the first match means later duplicates with the same id are never
                // looked at.
                return
            }
        }
        // An explicit iterator is used so the matching task can be removed from the queue while it
        // is being walked.
        val taskIterator = UploadManager.sendingQueue(uploadManager).iterator()
        while (taskIterator.hasNext()) {
            val task = taskIterator.next()
            if (taskId == task.taskId) {
                if ((task.status == UploadStatus.UPLOADING || task.status == UploadStatus.WAITING) && task.canPause()) {
                    task.controller.stop()
                    UploadManager.updateStatus(uploadManager, taskId, UploadStatus.SUSPENDED)
                    // A paused sending task moves into the pending collection, so a later pause or
                    // lookup finds it in the first loop.
                    UploadManager.pendingTasks(uploadManager).add(task)
                    taskIterator.remove()
                    UploadManager.controllers(uploadManager).remove(taskId)?.release(task, uploadManager)
                } else {
                    UploadManager.reportStatus(
                        uploadManager, taskId,
                        UploadStatus.valueOf(task.status.name).message(0, "This status or this moment cannot  be paused")
                    )
                }
                return
            }
        }
        // This is reached only when neither collection holds the id.
        UploadManager.reportStatus(uploadManager, taskId, UploadStatus.INVALID.message(-201, "task not exist"))
    }
}
