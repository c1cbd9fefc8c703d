/*
 * Reads the current upload task once, passes its id and status through innerOnChange, then sets
 * the ref so callers can decide whether to keep waiting.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.dorvinia.cylavik.lzlogan.Logz
import kotlin.jvm.internal.Ref

/**
 * 本地检查上传任务：仅查询一次当前状态，决定是否需要等待。
 *
 * - [Ref.BooleanRef.element] == true  : 无上传任务或上传已结束（成功、失败或取消）。
 * - [Ref.BooleanRef.element] == false : 存在进行中的上传任务。
 *
 * @param isHasUploadResult 写入上传结果是否已确定。
 */
internal fun HomeExtractionFileViewModel.checkLocalUploadTask(isHasUploadResult: Ref.BooleanRef) {
    uploadTask?.let { task ->
        Logz.tag("HomeExtractionFileViewModel").i("startLocalCheckUploadTask:taskId：${task.taskId}，status：：${task.status}")
        innerOnChange(task.taskId, task.status)
    }
    val task = uploadTask
    // True when no task exists or its status is SUCCESS, FAIL or CANCELED, so the result is
    // settled; any other status leaves it false.
    isHasUploadResult.element = (
        task == null ||
            task.status == UploadStatus.SUCCESS ||
            task.status == UploadStatus.FAIL ||
            task.status == UploadStatus.CANCELED
    )
}
