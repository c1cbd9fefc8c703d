/*
 * Uploads third-party SDK log files: runTask checks its inputs and the upload switches, then in
 * the block handed to IUTask.execute takes either the single file at path or the files in that
 * directory whose names match rule. Each file gets its own URL and POST through
 * OkHttpPostRunnable. A failed post puts the file in RealSendRunnable.CACHE_SET. The callback gets
 * one Boolean for the whole batch. Builder gathers the optional settings, and runTask turns
 * missing ones into a false result.
 */
package com.dorvinia.cylavik.lzlogan.upload.task

import android.content.Context
import android.net.Uri
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.upload.HttpPostUrlBuilder
import com.dorvinia.cylavik.lzlogan.upload.OkHttpPostRunnable
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable
import com.dorvinia.cylavik.lzlogan.upload.bean.HttpPostFileModel
import com.dorvinia.cylavik.lzlogan.upload.http.OnPostFileHttpRequest
import com.dorvinia.cylavik.lzlogan.upload.task.base.UploadItem
import com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces.IUTask
import java.io.File

/**
 * 上传第三方 SDK 的日志：path 为文件或目录，目录中只取文件名匹配 rule（正则）的文件
 */
class ThirdSdkUTask private constructor(
    private val tag: String?,
    private val path: String?,
    private val rule: String?,
    private val fileAnchor: String?,
    private val syncId: String?,
    private val callback: ((Boolean) -> Unit)?,
) : IUTask {
    override fun runTask(context: Context?, runnable: RealSendRunnable) {
        // A missing context or path ends the task at once with false, without reaching the upload
        // block.
        if (context == null || path.isNullOrEmpty()) {
            callback?.invoke(false)
            return
        }
        // Both the global upload flag and the disk config's sdkUpload switch must be on.
        if (Logz.config.mUploadFlag.not() || Logz.diskConfig.sdkUpload.not()) {
            Logz.tag("LoganTask").e("ThirdPartySdkUpload >> AppConfig not allow upload sdk zip")
            callback?.invoke(false)
            return
        }
        IUTask.execute {
            val success = try {
            val root = File(path)
            // Regex.matches needs the whole name to match: with rule "log_\d+\.txt", "log_1.txt"
            // is taken and "log_1.txt.bak" is not. A null or empty rule takes every file.
            val regex = rule?.takeIf { it.isNotEmpty() }?.toRegex()
            // A path that is not a directory is taken as one file. If listFiles returns null, the
            // list is empty and the result is false.
            val files = (if (root.isDirectory) root.listFiles()?.toList() ?: emptyList() else listOf(root))
                .filter { it.isFile && (regex == null || regex.matches(it.name)) }
            // Starts true only when there is at least one file, so an empty selection reports
            // false.
            var allSuccess = files.isNotEmpty()
            for (file in files) {
                val url = HttpPostUrlBuilder.buildSdkLogUploadUrl(file, tag ?: "", syncId)
                // A file without an upload URL is skipped and makes the batch result false.
                if (url.isEmpty()) {
                    allSuccess = false
                    continue
                }
                OkHttpPostRunnable.doPostFileRequest(context, HttpPostFileModel(Uri.fromFile(file), file.name, url),
                    object : OnPostFileHttpRequest {
                        override fun onPostSuccess(model: HttpPostFileModel) {
                            Logz.tag("LoganTask").i("ThirdSdkUTask - 上传成功：%s, fileType:%s", model.name, fileAnchor)
                        }

                        // Clears the batch flag and queues the file's Uri string and name in the
                        // shared retry cache.
                        override fun onPostFail(model: HttpPostFileModel, e: Exception) {
                            allSuccess = false
                            RealSendRunnable.CACHE_SET.add(UploadItem(model.logFile.toString(), model.name))
                        }
                    })
            }
            allSuccess
            } catch (e: Exception) {
                Logz.tag("LoganTask").e("ThirdPartySdkUpload >> upload error: " + e.message)
                false
            }
            callback?.invoke(success)
        }
    }

    /**
     * Every setter is optional. build checks nothing, and a missing path shows up as a false
     * callback from runTask.
     */
    class Builder : IUTask.TaskBuilder<ThirdSdkUTask> {
        private var tag: String? = null
        private var path: String? = null
        private var rule: String? = null
        private var fileAnchor: String? = null
        private var syncId: String? = null
        private var callback: ((Boolean) -> Unit)? = null

        fun setTag(tag: String?): Builder = apply { this.tag = tag }

        fun setPath(path: String?): Builder = apply { this.path = path }

        fun setRule(rule: String?): Builder = apply { this.rule = rule }

        fun setFileAnchor(fileAnchor: String?): Builder = apply { this.fileAnchor = fileAnchor }

        fun setSyncId(syncId: String?): Builder = apply { this.syncId = syncId }

        override fun setCallback(callback: ((Boolean) -> Unit)?): Builder = apply { this.callback = callback }

        override fun build(): ThirdSdkUTask = ThirdSdkUTask(tag, path, rule, fileAnchor, syncId, callback)
    }
}
