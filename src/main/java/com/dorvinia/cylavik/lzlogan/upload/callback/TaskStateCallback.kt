/*
 * Receives one success flag per file from RealSendRunnable's finish step.
 */
package com.dorvinia.cylavik.lzlogan.upload.callback

/**
 * 任务中每个文件上传结束时回调
 */
interface TaskStateCallback {
    fun onFinish(success: Boolean)
}
