/*
 * Inside IUTask.execute, collects the DAO's failed, still-waiting files whose name-derived time is
 * less than a day before recentStamp. When asked, it also drains CACHE_SET into that list. It then
 * drops duplicates and passes the list to startRetry.
 */
package com.dorvinia.cylavik.lzlogan.upload.task

import android.content.Context
import android.util.Pair
import com.dianping.logan.Logan
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.database.daos.LoganUFileDao
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable
import com.dorvinia.cylavik.lzlogan.upload.task.base.BaseRetryWrapper
import com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces.IUTask

/**
 * 同步失败队列：重传上次同步之后上传失败的文件；需要时也重传其他上传（CACHE_SET）里失败的文件
 */
class SyncRetryUTask private constructor(
    private val recentStamp: Long,
    private val retryOtherUpload: Boolean,
) : BaseRetryWrapper(), IUTask {
    override fun runTask(context: Context?, runnable: RealSendRunnable) {
        if (context == null) {
            return
        }
        IUTask.execute {
            try {
                val retryPairs = LoganUFileDao.getInstance(context).queryRetryItems()
                    .filter { Logan.parseTimestamp(it.second) + 86400000L > recentStamp }.toMutableList()
                if (retryOtherUpload) {
                    // Taking a snapshot and removing exactly that snapshot leaves items added
                    // during this run in the set for a later one.
                    val others = RealSendRunnable.CACHE_SET.map { item -> item }
                    RealSendRunnable.CACHE_SET.removeAll(others.toSet())
                    // The items become (path, name) pairs like the DAO's, so distinct can remove a
                    // file that appears in both sources.
                    others.mapTo(retryPairs) { Pair(it.path, it.name) }
                }
                Logz.tag("LoganTask").i("SyncRetryUTask - 同步重传，需要重传的项数：%d", retryPairs.size)
                // distinct keeps the first occurrence, which is the DAO entry when both sources
                // hold a file.
                startRetry(context, retryPairs.distinct(), runnable)
            } catch (e: Exception) {
                Logz.e(e.toString())
            }
        }
    }

    class Builder {
        private var recentStamp = 0L
        private var retryOtherUpload = false

        fun setRecentStamp(recentStamp: Long): Builder {
            this.recentStamp = recentStamp
            return this
        }

        fun setRetryOtherUpload(retryOtherUpload: Boolean): Builder {
            this.retryOtherUpload = retryOtherUpload
            return this
        }

        fun build(): SyncRetryUTask {
            return SyncRetryUTask(recentStamp, retryOtherUpload)
        }
    }
}
