package com.ralrotec.ivoice.sdk.network

/**
 * 任务处理状态封装，目前仅为上传任务使用
 */
sealed class TaskState {
    /**
     * 状态改变，处理中
     */
    data object Processing : TaskState()

    /**
     * 任务成功，处理结束
     */
    data class Success(val data: Any?) : TaskState()

    /**
     * 任务失败，处理结束
     */
    data class Failed(val reason: String?) : TaskState()
}
