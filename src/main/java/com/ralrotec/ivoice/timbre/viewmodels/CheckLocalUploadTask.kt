/*
 * Reads the upload task held in the view model's material status flow, forwards its task id and
 * current status, and sets the caller's Ref flag to true only when that status is final (SUCCESS,
 * FAIL or CANCELED). The flag is written only when a task exists, so callers must set it
 * beforehand; a null return means no local task is stored.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.dorvinia.cylavik.lzlogan.Logz
import kotlin.jvm.internal.Ref
import viewmodel.Repository

// Forwards the status of the current local upload task and records
// whether the upload has already reached a final state.
internal fun CloneCreateCharacterViewModel.checkLocalUploadTask(isHasUploadResult: Ref.BooleanRef): UploadTask? {
    BlockTracer2.enter(6959)
    val materialResult: Repository<CreateCharacterLocalResult> = materialStatusFlow.value
    // A missing result or a result without a task both give null and leave the flag untouched.
    val localData: CreateCharacterLocalResult? = materialResult.data
    val uploadTask: UploadTask? = localData?.uploadTask
    if (uploadTask != null) {
        Logz.tag("CloneCreateCharacterViewModel")
            .i("startLocalCheckUploadTask:taskId：${uploadTask.taskId}，status：：${uploadTask.status}")
        val status = uploadTask.status
        forwardUploadStatus(uploadTask.taskId, uploadTask.status)
        // 判断是否已经有结果了，包含成功、失败、取消三种状态
        isHasUploadResult.element = status == UploadStatus.SUCCESS
                || status == UploadStatus.FAIL
                || status == UploadStatus.CANCELED
    }
    BlockTracer2.exit(6959)
    return uploadTask
}
