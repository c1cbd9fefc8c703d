/*
 * Handle for one enqueued call; cancel() passes its context back to the owning TaskManager.
 */
package com.zentezo.quasafen.lthrift.service

import androidx.annotation.Keep

/**
 * 一次请求的执行对象
 */
@Keep
class Future(
    val task: CallContext,
    private val manager: TaskManager
) {
    /**
     * 取消异步请求
     */
    fun cancel() {
        manager.cancelTask(task)
    }
}
