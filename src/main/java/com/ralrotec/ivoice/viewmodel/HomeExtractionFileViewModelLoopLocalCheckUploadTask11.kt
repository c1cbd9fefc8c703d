/*
 * Checks the current upload task once: replays its task ID and status through
 * dispatchInnerOnChange, then reports through the shared Ref flag whether an upload result is
 * available.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.dorvinia.cylavik.lzlogan.Logz
import kotlin.jvm.internal.Ref

@Suppress(
    "UnusedImport",
    "UNUSED_PARAMETER",
    "VARIABLE_WITH_REDUNDANT_INITIALIZER",
    "UNUSED_VALUE",
    "IFEQ_CAN_BE_REPLACED_BY_WHEN",
)
private suspend fun HomeExtractionFileViewModel.loopLocalCheckUploadTaskBody(isHasUploadResult: Ref.BooleanRef) {
	        uploadTask?.let {
            Logz.tag("HomeExtractionFileViewModel").i("startLocalCheckUploadTask:taskId：${it.taskId}，status：：${it.status}")
            // Dispatched on every call while a task exists, whether or not its status has changed.
            dispatchInnerOnChange(it.taskId, it.status)
        }
        // 没有上传任务或任务已结束时，视为已有上传结果
        isHasUploadResult.element = uploadTask?.let { t ->
            t.status == UploadStatus.SUCCESS || t.status == UploadStatus.FAIL || t.status == UploadStatus.CANCELED
        } ?: true
	}
