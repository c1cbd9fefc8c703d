/*
 * Downloads a template's video into app-specific external media storage, copies it into the shared
 * video collection on Android 10 and later, and reports each step to listeners registered per
 * template. The entry point is showDownloadStatusOnly. It checks the URL and any running job,
 * registers the listener, then either starts at once or, when there is no network, starts only
 * after the user confirms a dialog. startDownloadAndSave runs the work on a shared IO scope and
 * moves the status through PREPARING and DOWNLOADING to SUCCESS, FAILED or CANCELLED, while
 * downloadTemplateVideo streams the bytes and reports progress. Three concurrent maps keyed by the
 * template id as a string hold the running jobs, the last status and the listeners.
 */
package com.ralrotec.ivoice.works.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.zentezo.component.basetool.network.NetworkUtils
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.dialog.CommonAlertDialog
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.ixredor.MetricsClientBuilder
import okhttp3.Request
import okio.buffer
import okio.sink

object AfflatusFileActions {


    /**
     * The SupervisorJob keeps one failed download from cancelling the other downloads launched on
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val httpClient = MetricsClientBuilder.buildMetricsClient()
    /**
     * Holds the job for each template id while it runs; isDownloading reads this entry, and the
     * job removes its own entry when it finishes.
     */
    private val downloadJobs = ConcurrentHashMap<String, Job>()
    /**
     * Holds the last status set for each id and keeps it after the job ends, so getDownloadStatus
     * reports the final outcome rather than IDLE.
     */
    private val statuses = ConcurrentHashMap<String, AfflatusFileDownloadStatus>()
    private val listeners = ConcurrentHashMap<String, MutableList<AfflatusFileDownloadListener>>()

    fun addListener(id: Long, listener: AfflatusFileDownloadListener) {
        val key = id.toString()
        // The same listener instance is added once per id; the contains check uses equals, so a
        // repeated call with an equal listener does nothing.
        val list = listeners.getOrPut(key) { mutableListOf() }
        if (!list.contains(listener)) list.add(listener)
    }

    fun removeListener(id: Long, listener: AfflatusFileDownloadListener) {
        val key = id.toString()
        val list = listeners[key]
        // Only the listener is removed; the list stays in the map even when it becomes empty.
        list?.remove(listener)
    }

    private fun updateStatus(id: Long, status: AfflatusFileDownloadStatus) {
        val key = id.toString()
        // The status is stored before listeners are called, so a listener that calls
        // getDownloadStatus sees the new value.
        statuses[key] = status
        listeners[key]?.forEach {
            try {
                it.onStatusChanged(status)
            } catch (e: Exception) {
                // An exception thrown by one listener is only logged, so the remaining listeners
                // are still notified.
                Logz.tag("AfflatusFileActions").e("notify listener error: ${e.message}")
            }
        }
    }

    private fun notifyProgress(id: Long, progress: Int, downloaded: Long, total: Long) {
        val key = id.toString()
        listeners[key]?.forEach {
            try {
                it.onProgress(progress, downloaded, total)
            } catch (e: Exception) {
                Logz.tag("AfflatusFileActions").e("notify progress error: ${e.message}")
            }
        }
    }

    fun getDownloadStatus(id: Long): AfflatusFileDownloadStatus =
        statuses[id.toString()] ?: AfflatusFileDownloadStatus.IDLE

    /**
     * Uses the job stored by startDownloadAndSave; an id with no entry, or with a finished job,
     * counts as not downloading.
     */
    fun isDownloading(id: Long): Boolean = downloadJobs[id.toString()]?.isActive == true

    fun showDownloadStatusOnly(
        context: Context,
        template: AfflatusTemplateModel,
        listener: AfflatusFileDownloadListener?
    ) {
        // An empty URL is reported to the user with a toast and also marks the template FAILED,
        // without registering the listener.
        if (template.videoUrl.isEmpty()) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.text_works_afflatusfileactions_toast_001))
            updateStatus(template.id, AfflatusFileDownloadStatus.FAILED)
            return
        }

        // A second request for a template that is still downloading returns here, before the
        // listener is added, so that listener gets no updates from the running job.
        if (isDownloading(template.id)) {
            Logz.tag("AfflatusFileActions").i("(${template.id})正在下载中，请稍候")
            return
        }

        listener?.let { addListener(template.id, it) }

        showDownloadDialog(context, template)
    }

    private fun showDownloadDialog(context: Context, template: AfflatusTemplateModel) {
        // With network the download starts immediately; without it, the dialog's confirm button
        // starts the same download and cancelling starts nothing.
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable(context)
        if (isNetworkAvailable) {
            startDownloadAndSave(context, template)
        } else {
            CommonAlertDialog.Companion
                .createBuilder(context)
                .setTitle(ResourceUtils.getString(R.string.text_works_afflatusfileactions_dialog_title_001))
                .setContent(ResourceUtils.getString(R.string.text_works_afflatusfileactions_dialog_content_001))
                .setCancelText(ResourceUtils.getString(R.string.text_works_afflatusfileactions_dialog_cancel_001))
                .setConfirmText(ResourceUtils.getString(R.string.text_works_afflatusfileactions_dialog_confirm_001))
                .setConfirmListener {
                    startDownloadAndSave(context, template)
                }
                .show()
        }
    }

    private fun startDownloadAndSave(
        context: Context,
        template: AfflatusTemplateModel
    ) {
        Logz.tag("AfflatusFileActions").i("downloadAndSaveTemplate: ${template.templateName}")

        val key = template.id.toString()
        // PREPARING is set on the calling thread, before the coroutine starts; DOWNLOADING follows
        // once the coroutine posts to the main thread.
        updateStatus(template.id, AfflatusFileDownloadStatus.PREPARING)

        val job = scope.launch {
            try {
                withContext(Dispatchers.Main) {
                    updateStatus(template.id, AfflatusFileDownloadStatus.DOWNLOADING)
                }

                val cacheFilePath = downloadTemplateVideo(context, template)

                // On API 29+ the cached file is also copied into the shared video collection; if
                // that copy fails, the cache path is used, so the result still counts as SUCCESS.
                val finalPath = if (cacheFilePath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    copyToMediaStore(context, File(cacheFilePath), template) ?: cacheFilePath
                } else {
                    cacheFilePath
                }

                withContext(Dispatchers.Main) {
                    // downloadTemplateVideo reports failure by returning null rather than
                    // throwing, so most failures reach the FAILED branch here and not the catch
                    // block.
                    if (finalPath != null) {
                        updateStatus(template.id, AfflatusFileDownloadStatus.SUCCESS)
                        ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.text_works_afflatusfileactions_toast_002))
                        Logz.tag("AfflatusFileActions").i("(${template.id})文件已保存到：${finalPath}")
                        scanMediaFile(AppContextHolder.getContext(), finalPath)
                    } else {
                        updateStatus(template.id, AfflatusFileDownloadStatus.FAILED)
                        ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.text_works_afflatusfileactions_toast_003))
                    }
                    downloadJobs.remove(key)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // The java.util.concurrent CancellationException is the type that coroutine
                    // cancellation throws on the JVM, so a cancelled job is recorded as CANCELLED
                    // rather than FAILED.
                    if (e is CancellationException) {
                        updateStatus(template.id, AfflatusFileDownloadStatus.CANCELLED)
                        Logz.tag("AfflatusFileActions").i("(${template.id})下载已取消")
                    } else {
                        updateStatus(template.id, AfflatusFileDownloadStatus.FAILED)
                        Logz.tag("AfflatusFileActions").i("(${template.id})下载失败：${e.message}")
                    }
                    downloadJobs.remove(key)
                }
                Logz.tag("AfflatusFileActions").e("download error: ${e.message}", e)
            }
        }

        // The job is stored after launch returns; the coroutine removes this key on the main
        // thread when it completes.
        downloadJobs[key] = job
    }

    private suspend fun downloadTemplateVideo(context: Context, template: AfflatusTemplateModel): String? {
        return withContext(Dispatchers.IO) {
            try {
                if (template.videoUrl.isNullOrEmpty()) {
                    return@withContext null
                }

                // Uses the first external media directory; if there is none, the result is null
                // and the caller marks the download FAILED.
                val videoDir = context.externalMediaDirs.getOrNull(0)?.let { File(it, "afflatus_videos") } ?: return@withContext null
                if (!videoDir.exists()) videoDir.mkdirs()

                // Every character that is not an ASCII letter, digit, CJK ideograph, underscore or
                // hyphen becomes an underscore, and the result is cut to 50 characters. For
                // example, "My clip!" with id 42 gives 42_My_clip_.mp4. getVideoFilePath builds
                // the same name, so the two must stay in step.
                val safeName = template.templateName.replace(Regex("[^a-zA-Z0-9\\u4e00-\\u9fa5_\\-]"), "_").take(50)
                val fileName = "${template.id}_$safeName.mp4"
                val destFile = File(videoDir, fileName)

                // 本地已有同名文件时，另存一份带时间戳的副本并直接返回
                if (destFile.exists() && destFile.length() > 0) {
                    val uniqueName = "${template.id}_${safeName}_${System.currentTimeMillis()}.mp4"
                    val uniqueDest = File(videoDir, uniqueName)
                    runCatching { destFile.copyTo(uniqueDest, overwrite = false) }.onSuccess {
                        return@withContext uniqueDest.absolutePath
                    }
                }

                val request = Request.Builder().url(template.videoUrl).build()
                // execute blocks the current thread, which is acceptable here because this block
                // runs on Dispatchers.IO.
                val response = httpClient.newCall(request).execute()

                if (!response.isSuccessful) {
                    Logz.tag("AfflatusFileActions").e("download failed: ${response.message}")
                    response.close()
                    return@withContext null
                }

                // A null body skips the write and the method returns null at the end.
                response.body?.let { body ->
                    val totalBytes = body.contentLength()
                    var downloadedBytes = 0L
                    var lastPercent = 0

                    // Bytes go to a .tmp file first, so a download that is cut off never leaves a
                    // partial file under the final name.
                    val tempFile = File(videoDir, "$fileName.tmp")
                    body.source().use { source ->
                        tempFile.sink().buffer().use { bufferedSink ->
                            var bytesRead: Long
                            val bufferSize = 8192L
                            // Each read moves up to 8192 bytes into the sink's buffer and returns
                            // -1 at the end of the stream, which ends the loop.
                            while (source.read(bufferedSink.buffer, bufferSize).also { bytesRead = it } != -1L) {
                                downloadedBytes += bytesRead
                                // Writes the buffer's full segments to the file, so memory use
                                // does not grow with the file size.
                                bufferedSink.emitCompleteSegments()
                                if (totalBytes > 0) {
                                    // Integer percent. For example, with a total of 1000, reaching
                                    // 60 bytes gives 6, which is at least 5 above 0, so listeners
                                    // are notified and lastPercent becomes 6. Reaching 100 bytes
                                    // gives 10, only 4 above, so no notification is sent.
                                    val percent = (downloadedBytes * 100 / totalBytes).toInt()
                                    // 进度每增加 5% 或到达 100% 时才通知
                                    if (percent - lastPercent >= 5 || percent == 100) {
                                        lastPercent = percent
                                        withContext(Dispatchers.Main) {
                                            notifyProgress(template.id, percent, downloadedBytes, totalBytes)
                                        }
                                        Logz.tag("AfflatusFileActions")
                                            .d("download progress: $percent% ($downloadedBytes/$totalBytes)")
                                    }
                                }
                            }
                        }
                    }

                    // If the rename fails, the temp file is deleted and the method returns null,
                    // which the caller records as FAILED.
                    if (tempFile.renameTo(destFile)) {
                        Logz.tag("AfflatusFileActions").i("download success: ${destFile.absolutePath}")
                        return@withContext destFile.absolutePath
                    } else {
                        Logz.tag("AfflatusFileActions").e("rename file failed")
                        tempFile.delete()
                    }
                }

                null
            } catch (e: Exception) {
                Logz.tag("AfflatusFileActions").e("download exception: ${e.message}", e)
                e.printStackTrace()
                null
            }
        }
    }

    /** 获取模板视频在本地的保存路径 */
    fun getVideoFilePath(context: Context, template: AfflatusTemplateModel): String? {
        // Computes the same path as downloadTemplateVideo's first destination and creates the
        // directory if needed. It ignores the timestamped copies that are made when a file already
        // exists.
        val videoDir = context.externalMediaDirs.getOrNull(0)?.let { File(it, "afflatus_videos") } ?: return null
        if (!videoDir.exists()) videoDir.mkdirs()
        val safeName = template.templateName.replace(Regex("[^a-zA-Z0-9\\u4e00-\\u9fa5_\\-]"), "_").take(50)
        val fileName = "${template.id}_$safeName.mp4"
        return File(videoDir, fileName).absolutePath
    }

    /** 判断模板视频是否已存在本地 */
    fun isVideoDownloaded(context: Context, template: AfflatusTemplateModel): Boolean {
        val path = getVideoFilePath(context, template) ?: return false
        val f = File(path)
        // The non-empty check matches the reuse condition in downloadTemplateVideo.
        return f.exists() && f.length() > 0
    }

    private fun scanMediaFile(context: Context, path: String) {
        if (path.startsWith("content://")) return
        try {
            // Requests a media scan of the file path, then also sends the scan broadcast; a
            // failure of the broadcast is ignored inside runCatching.
            MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
            runCatching {
                val file = File(path)
                val uri = Uri.fromFile(file)
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                context.sendBroadcast(scanIntent)
            }
        } catch (_: Exception) {
        }
    }

    /** 将视频复制到系统相册（Android 10 及以上），成功时返回 content:// 地址 */
    private fun copyToMediaStore(context: Context, file: File, model: AfflatusTemplateModel): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null

        return runCatching {
            val resolver = context.contentResolver
            val safeName = model.templateName.replace(Regex("[^a-zA-Z0-9\\u4e00-\\u9fa5_\\-]"), "_").take(50)
            // A timestamp is added so repeated saves of the same template get different display
            // names in the collection.
            val fileName = "${model.id}_${safeName}_${System.currentTimeMillis()}.mp4"

            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/acme/Afflatus/")
                // IS_PENDING set to 1 keeps the entry hidden from other apps until the bytes are
                // written and the flag is cleared.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            // If the insert gives no URI, this return exits copyToMediaStore directly with null,
            // and the caller falls back to the cache path.
            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return null

            try {
                resolver.openOutputStream(uri)?.use { output ->
                    file.inputStream().use { input ->
                        input.copyTo(output)
                    }
                }

                // Clearing contentValues leaves only IS_PENDING set to 0 in the update, which
                // publishes the finished entry.
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, contentValues, null, null)
                uri.toString()
            } catch (_: Exception) {
                // When the copy fails, the pending entry is deleted so no empty item is left in
                // the collection, and null sends the caller back to the cache path.
                runCatching { resolver.delete(uri, null, null) }
                null
            }
        }.getOrNull()
    }
}
