/*
 * Routes one PassEvent for a given task id to storage updates, upload reports or the manager. By
 * event id, it stores a task's session voucher, stores and reports a create-multipart response,
 * records successful parts and reports every part attempt, reports completion for matching
 * sending-queue entries, reports an abort, or asks the manager to try the next task. For the ids
 * that carry a value, a null or wrongly typed value ends handling with no effect, and unknown ids
 * do nothing. Storage is reached through the nullable storageOf, so with no storage only the
 * reports happen.
 */
package com.zentezo.component.quasafen.upload.common

import report.UploadReporter

import com.zentezo.component.quasafen.upload.model.PartResult
import com.zentezo.component.quasafen.upload.model.PassEvent
import com.zentezo.component.quasafen.upload.model.UploadResponse

/**
 * The constructor's taskId, not anything inside the event, keys every storage update and report.
 */
class OnChangeCoroutine(private val event: PassEvent, private val uploadManager: UploadManager, private val taskId: String) {
    suspend fun execute() {
        when(event.eventId) {
            PassEvent.EventId.APPLY_SESSION -> {
                // Here the event value is expected to be the UploadTask itself; a task without a
                // voucher is skipped.
                val task = event.value ?: return
                val uniId = taskId
                if (task is UploadTask) {
                    val voucher = task.sessionVoucher ?: return
                    UploadManager.storageOf(uploadManager)?.updateVoucher(uniId, voucher, task.partSize)
                }
            }
            PassEvent.EventId.CREATE_MULTIPART -> {
                val response = event.value ?: return
                val uniId = taskId
                if (response is UploadResponse) {
                    // A null body becomes an empty byte array, so the stored and reported text is
                    // then empty.
                    val data = (response.data ?: byteArrayOf()).toString(Charsets.UTF_8)
                    UploadReporter.reportCreate(
                        uploadManager.config.appId, uploadManager.config.hostAPP, uniId, data, response.cost, response.code, response.code, response.errMsg
                    )
                    UploadManager.storageOf(uploadManager)?.updateResponse(uniId, data)
                }
            }
            PassEvent.EventId.UPLOAD_MULTIPART -> {
                val result = event.value ?: return
                val uniId = taskId
                if (result is PartResult) {
                    //每成功一片，保存该片，并更新本地缓存
                    if (result.code == 200) {
                        val parts = ArrayList<UploadTask>()
                        // Both result.task and its parts must be non-null here, or the !! throws.
                        // The parts are copied into a new list, so storage receives its own list
                        // rather than task.parts.
                        parts.addAll(result.task?.parts!!)
                        // Elapsed milliseconds since the task was created: createTime 1000 and now
                        // 4500 give a cost of 3500.
                        val cost = System.currentTimeMillis() - result.task?.createTime!!
                        // A missing fileSize or partCount is recorded as 0.
                        UploadManager.storageOf(uploadManager)?.recordPart(uniId, parts, result.task?.fileSize ?: 0, cost, result.task?.partCount ?: 0)
                    }
                    UploadReporter.reportPart(
                        uploadManager.config.appId, uploadManager.config.hostAPP, uniId,
                        result.task?.uploadId, result.partNum,
                        result.cost, result.code, result.code, result.msg
                    )
                }
            }
            PassEvent.EventId.COMPLETE_MULTIPART -> {
                val response = event.value ?: return
                val uniId = taskId
                if (response is UploadResponse) {
                    // Every sending-queue entry with this id is reported. The part count is 1 when
                    // uploadId is null or empty, and parts.size otherwise. For example, an empty
                    // uploadId with 5 parts reports 1.
                    UploadManager.sendingQueue(uploadManager).forEach {
                        if (it.taskId == uniId)
                            UploadReporter.reportComplete(
                                uploadManager.config.appId, uploadManager.config.hostAPP, uniId, it.uploadId,
                                if (it.uploadId.isNullOrEmpty()) 1 else it.parts.size,
                                response.cost, response.code, response.code, null
                            )
                    }
                }
            }
            PassEvent.EventId.ABORT_MULTIPART -> {
                val result = event.value ?: return
                val uniId = taskId
                if (result is PartResult) {
                    // The part count falls back to 0 when the task or its parts are null.
                    UploadReporter.reportAbort(
                        uploadManager.config.appId, uploadManager.config.hostAPP, uniId, result.task?.uploadId,
                        result.task?.parts?.size ?: 0,
                        result.cost, result.code, result.code, result.msg
                    )
                }
            }
            PassEvent.EventId.TRY_NEXT_TASK -> {
                UploadManager.tryNextTask(uploadManager)
            }
            else -> {}
        }
    }
}
