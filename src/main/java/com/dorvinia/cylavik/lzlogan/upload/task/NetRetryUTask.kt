/*
 * Re-uploads a given set of upload items, keeping only those whose stored upload status is still
 * zero. runTask returns at once without a context. Otherwise, inside IUTask.execute, it queries
 * LoganUFileDao for each item, turns the survivors into (path, name) pairs and passes them with
 * the runnable to startRetry from BaseRetryWrapper. Instances come only from Builder.build,
 * because the constructor is private.
 */
package com.dorvinia.cylavik.lzlogan.upload.task

import android.content.Context
import android.util.Pair
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.database.daos.LoganUFileDao
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable
import com.dorvinia.cylavik.lzlogan.upload.task.base.BaseRetryWrapper
import com.dorvinia.cylavik.lzlogan.upload.task.base.UploadItem
import com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces.IUTask

/**
 * 供外部调用进行重传任务
 *
 * 仅重传未上传的文件
 * @param needReUpload 需要重传的文件项集合
 *
 */
class NetRetryUTask private constructor(
    private val needReUpload: List<UploadItem>,
) : BaseRetryWrapper(), IUTask {
    override fun runTask(context: Context?, runnable: RealSendRunnable) {
        if (context == null) {
            return
        }
        IUTask.execute {
            // An empty input list skips both the database queries and startRetry.
            if (needReUpload.isNotEmpty()) {
                try {
                    val list: MutableList<UploadItem> = ArrayList()
                    for (item in needReUpload) {
                        // 二次校验是否需要真正重传的文件
                        if (LoganUFileDao.getInstance(context)
                                .queryUploadStatus(item.name, item.path) == 0
                        ) {
                            list.add(item)
                        }
                    }
                    // Each pair holds the path first and then the name, so an item named a.log at
                    // /x becomes Pair("/x", "a.log").
                    val retryPairs = list.map {
                        Pair(it.path, it.name)
                    }.toMutableList()
                    Logz.tag("LoganTask").i("NetRetryUTask - 重传上传其他待上传项，需要重传的项数：%d", retryPairs.size)
                    // This is called even when every item was filtered out, in which case it gets
                    // an empty list.
                    startRetry(context, retryPairs, runnable)
                } catch (e: Exception) {
                    Logz.e(e.toString())
                }
            }
        }
    }

    class Builder {
        fun build(needReUpload: List<UploadItem>): NetRetryUTask {
            return NetRetryUTask(needReUpload)
        }

    }
}
