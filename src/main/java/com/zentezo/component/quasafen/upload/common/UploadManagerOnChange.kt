/*
 * Routes each PassEvent by its event id, either persisting upload progress to storage, reporting
 * the step through UploadEventReporter, or both, and for TRY_NEXT_TASK it hands control back to
 * tryNextTask. Each branch returns early when the event value is null and silently skips a value
 * of an unexpected type. Every storage write is skipped when storage is null, while the report
 * calls still run.
 */
package com.zentezo.component.quasafen.upload.common

import com.zentezo.component.quasafen.upload.model.PartResult
import com.zentezo.component.quasafen.upload.model.PassEvent
import com.zentezo.component.quasafen.upload.model.UploadResponse
import upload.report.UploadEventReporter

internal suspend fun UploadManager.onChange(event: PassEvent, manager: UploadManager, taskId: String) {
    when (event.eventId) {
        PassEvent.EventId.APPLY_SESSION -> {
            val value = event.value ?: return
            if (value is UploadTask) {
                // A session result without a voucher is not persisted at all.
                val voucher = value.voucher ?: return
                storage?.updateSessionVoucher(taskId, voucher, value.tag)
            }
        }
        PassEvent.EventId.CREATE_MULTIPART -> {
            val value = event.value ?: return
            if (value is UploadResponse) {
                // The multipart upload id is the response body decoded as UTF-8; null data yields
                // an empty id, which is still reported and stored.
                val uploadId: String = String(value.data ?: byteArrayOf(), Charsets.UTF_8)
                UploadEventReporter.instance.reportCreateMultipart(
                    config.appId,
                    config.hostAPP,
                    taskId,
                    uploadId,
                    value.cost,
                    value.code,
                    value.code,
                    value.errMsg
                )
                storage?.updateUploadId(taskId, uploadId)
            }
        }
        PassEvent.EventId.UPLOAD_MULTIPART -> {
            val value = event.value ?: return
            if (value is PartResult) {
                if (value.code == 200) { // 已上传切片信息持久化
                    // Copying the chunk queue stores a snapshot; on a 200 result the task and its
                    // chunkQueue must be non-null or the !! throws.
                    val chunkQueue = ArrayList(value.task?.chunkQueue!!)
                    // Elapsed time since the task's last update, e.g. updatedAt 1000 and current
                    // time 1500 give a cost of 500.
                    val cost =
                        System.currentTimeMillis() - value.task?.updatedAt!! // 切片上传耗时
                    storage?.updatePartInfos(
                        taskId,
                        chunkQueue,
                        value.task?.totalBytes ?: 0L,
                        cost,
                        value.task?.attempts ?: 0
                    )
                }
                // Runs for every part result, failed or not, whereas part info is persisted only
                // on code 200.
                UploadEventReporter.instance.reportUploadPart(
                    config.appId,
                    config.hostAPP,
                    taskId,
                    value.task?.errorReason,
                    value.partNum,
                    value.cost,
                    value.code,
                    value.code,
                    value.msg
                )
            }
        }
        PassEvent.EventId.COMPLETE_MULTIPART -> {
            val value = event.value ?: return
            if (value is UploadResponse) {
                // Only tasks still in the sending queue are reported, once for each entry whose id
                // matches; otherwise nothing is sent.
                for (task in sendingQueue) {
                    if (task.taskId == taskId) {
                        UploadEventReporter.instance.reportCompleteMultipart(
                            config.appId,
                            config.hostAPP,
                            taskId,
                            task.errorReason,
                            if (task.errorReason.isNullOrEmpty()) {
                                // With no error reason the part count is reported as 1, otherwise
                                // as the number of queued chunks.
                                1
                            } else {
                                task.chunkQueue.size
                            },
                            value.cost,
                            value.code,
                            value.code,
                            null
                        )
                    }
                }
            }
        }
        PassEvent.EventId.ABORT_MULTIPART -> {
            val value = event.value ?: return
            if (value is PartResult) {
                // A missing task or chunk queue is reported with a chunk count of 0.
                UploadEventReporter.instance.reportAbortMultipart(
                    config.appId,
                    config.hostAPP,
                    taskId,
                    value.task?.errorReason,
                    value.task?.chunkQueue?.size ?: 0,
                    value.cost,
                    value.code,
                    value.code,
                    value.msg
                )
            }
        }
        PassEvent.EventId.TRY_NEXT_TASK -> {
            tryNextTask()
        }
        else -> {}
    }
}
