/*
 * Shared retry step: hands a list of saved (path, name) pairs back to RealSendRunnable.upload for
 * a new attempt.
 */
package com.dorvinia.cylavik.lzlogan.upload.task.base

import android.content.Context
import android.net.Uri
import android.util.Pair
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable

/**
 * 重传任务的共用部分
 */
abstract class BaseRetryWrapper {

    /**
     * 重传文件
     *
     * @param retryPairs 每项为（文件路径，文件名）
     */
    protected fun startRetry(context: Context, retryPairs: List<Pair<String, String>>, runnable: RealSendRunnable) {
        if (retryPairs.isEmpty()) return
        // Each path is parsed as a Uri. If a path appears twice, associate keeps the name from the
        // last pair.
        runnable.upload(retryPairs.associate { Uri.parse(it.first) to it.second }, null, null)
    }
}
