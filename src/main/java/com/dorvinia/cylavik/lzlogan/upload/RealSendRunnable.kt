/*
 * Uploads a batch of log files one at a time, building a URL for each and posting the file to it.
 * Every outcome, including a missing URL, goes through finish. finish records it in LoganUFileDao,
 * adds failures to CACHE_SET and tells the current TaskStateCallback. The callback belongs to the
 * instance and is shared by every task run through it.
 */
package com.dorvinia.cylavik.lzlogan.upload

import android.content.Context
import android.net.Uri
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.database.daos.LoganUFileDao
import com.dorvinia.cylavik.lzlogan.upload.bean.HttpPostFileModel
import com.dorvinia.cylavik.lzlogan.upload.callback.TaskStateCallback
import com.dorvinia.cylavik.lzlogan.upload.http.OnPostFileHttpRequest
import com.dorvinia.cylavik.lzlogan.upload.task.base.UploadItem
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 真正上传日志文件：成功的记为已上传，失败的记一次重试，并留在 CACHE_SET 等网络恢复后重传
 */
class RealSendRunnable(private val context: Context) {

    /**
     * CACHE_SET is static, so failures from any instance land in the one set that SyncRetryUTask
     * drains.
     */
    companion object {
        /** 上传失败、等待网络恢复后重传的文件 */
        @JvmField
        val CACHE_SET: MutableSet<UploadItem> = Collections.newSetFromMap(ConcurrentHashMap())
    }

    /**
     * The field is volatile, so a callback set from one thread is seen by whichever thread calls
     * finish.
     */
    @Volatile
    private var stateCallback: TaskStateCallback? = null

    fun setStateCallback(callback: TaskStateCallback?) {
        stateCallback = callback
    }

    /**
     * 逐个上传，每个文件结束时回调一次 TaskStateCallback
     *
     * @param files 文件 Uri 与文件名
     */
    fun upload(files: Map<Uri, String>, cmd: String?, syncId: String?) {
        for ((uri, name) in files) {
            val url = HttpPostUrlBuilder.buildLizhiLogUploadUrl(context, uri, cmd, syncId, name)
            // An empty URL counts as a failed upload without any request being made, so the file's
            // retry count grows and it joins CACHE_SET.
            if (url.isEmpty()) {
                finish(uri, name, false)
                continue
            }
            OkHttpPostRunnable.doPostFileRequest(context, HttpPostFileModel(uri, name, url),
                object : OnPostFileHttpRequest {
                    override fun onPostSuccess(model: HttpPostFileModel) {
                        finish(model.logFile, model.name, true)
                    }

                    override fun onPostFail(model: HttpPostFileModel, e: Exception) {
                        Logz.tag("LoganTask").e(e, "上传失败：%s", model.name)
                        finish(model.logFile, model.name, false)
                    }
                })
        }
    }

    private fun finish(uri: Uri, name: String, success: Boolean) {
        LoganUFileDao.getInstance(context).updateUploadResult(name, uri.toString(), success)
        if (!success) {
            // The path is stored as uri.toString(), the same form the DAO keys on, so retried
            // items match their rows.
            CACHE_SET.add(UploadItem(uri.toString(), name))
        }
        stateCallback?.onFinish(success)
    }
}
