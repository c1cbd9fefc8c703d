/*
 * Inside IUTask.execute, reads every file from LoganUFileDao that failed before and is still
 * waiting, and passes them to BaseRetryWrapper.startRetry. Unlike SyncRetryUTask, it applies no
 * time filter and leaves CACHE_SET alone.
 */
package com.dorvinia.cylavik.lzlogan.upload.task

import android.content.Context
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.database.daos.LoganUFileDao
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable
import com.dorvinia.cylavik.lzlogan.upload.task.base.BaseRetryWrapper
import com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces.IUTask

/**
 * 启动时重传上次上传失败、仍未上传的文件
 */
class StartRetryUTask private constructor() : BaseRetryWrapper(), IUTask {
    override fun runTask(context: Context?, runnable: RealSendRunnable) {
        if (context == null) {
            return
        }
        IUTask.execute {
            try {
                // Each pair is (path, name), as queryRetryItems returns it.
                val retryPairs = LoganUFileDao.getInstance(context).queryRetryItems()
                Logz.tag("LoganTask").i("StartRetryUTask - 启动重传，需要重传的项数：%d", retryPairs.size)
                startRetry(context, retryPairs, runnable)
            } catch (e: Exception) {
                // Errors are only logged, and the task does not run again.
                Logz.e(e.toString())
            }
        }
    }

    class Builder {
        fun build(): StartRetryUTask {
            return StartRetryUTask()
        }
    }
}
