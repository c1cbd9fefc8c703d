/*
 * Downloads splash media into a private files directory and reports whether a cached image can be
 * shown. enqueue removes duplicate URLs, records each one in inFlightUrls under its lock and
 * submits runDownload to a two-thread pool. runDownload wraps download, logs any Throwable and
 * always releases the URL. download writes to a ".part" file and renames it to the name from
 * cacheFileName, so getCachedFile never matches an unfinished file. Every file name comes from the
 * URL's SHA-256, so one URL always maps to one file.
 */
package com.ralrotec.ivoice.splash

import android.graphics.BitmapFactory
import app.common.AppContextHolder
import app.http.metric.MetricUrlConnectionFactory
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors

object SplashMediaCache {

    private val downloadExecutor = Executors.newFixedThreadPool(2)
    /**
     * Shared by the enqueue caller thread and pool threads, so every access is synchronized on the
     * set itself. A URL stays here from enqueue until its runDownload finishes.
     */
    private val inFlightUrls = linkedSetOf<String>()

    /**
     * 将素材 URL 去重后入队并发下载。
     * 仅在主进程中执行，下载失败只记录日志。
     */
    fun enqueue(urls: Collection<String>) {
        if (!AppContextHolder.isMainProcess()) {
            SplashLogger.logInfo("download skipped: not main process")
            return
        }
        for (url in urls.map { it.trim() }.filter { it.isNotEmpty() }.distinct()) {
            // add returns false when the URL is already queued or downloading, so a repeated
            // enqueue does not start a second download.
            val accepted = synchronized(inFlightUrls) { inFlightUrls.add(url) }
            if (!accepted) {
                SplashLogger.logDebug("download skipped: in flight, media=${SplashLogger.hashUrl(url)}")
                continue
            }
            SplashLogger.logInfo("download enqueued: media=${SplashLogger.hashUrl(url)}")
            downloadExecutor.execute { runDownload(url) }
        }
    }

    /**
     * 根据 URL 的 SHA-256（十六进制）生成缓存文件名。
     */
    fun cacheFileName(url: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray(Charsets.UTF_8))
        val hash = digest.joinToString("") { "%02x".format(it) }
        val extension = url
            .substringBefore('?')
            .substringAfterLast('.', missingDelimiterValue = "bin")
        return "$hash.${extension.takeIf { it.length in 2..5 && '/' !in it } ?: "bin"}"
    }

    fun getCachedFile(url: String): File? {
        return File(getCacheDir(), cacheFileName(url)).takeIf { it.isFile }
    }

    fun isShowable(url: String): Boolean {
        val file = getCachedFile(url) ?: return false
        // Reads only the image header, so no pixel memory is allocated.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        // Long math keeps width times height from overflowing Int. A file BitmapFactory cannot
        // read leaves outMimeType null, so it fails the check even though -1 times -1 gives 1.
        val pixels = bounds.outWidth.toLong() * bounds.outHeight
        val showable = bounds.outMimeType?.startsWith("image/") == true &&
            pixels in 1..20_000_000
        if (!showable) {
            SplashLogger.logInfo(
                "media not showable: media=${SplashLogger.hashUrl(url)}, " +
                    "mime=${bounds.outMimeType}, pixels=$pixels"
            )
        }
        return showable
    }

    fun getCacheDir(): File {
        // mkdirs runs on every call, so callers can write into the directory without checking that
        // it exists.
        return File(AppContextHolder.getContext().filesDir, "msk.splash").apply { mkdirs() }
    }

    /**
     * Blocks on the calling thread and lets network and IO exceptions escape; runDownload catches
     * them.
     */
    fun download(url: String) {
        val media = SplashLogger.hashUrl(url)
        if (getCachedFile(url) != null) {
            SplashLogger.logDebug("download skipped: local hit, media=$media")
            return
        }
        val connection =
            MetricUrlConnectionFactory.openMetricConnection(URL(url)) as? HttpURLConnection
                ?: return
        val path = url.substringBefore('?')
        val isVideo = path.endsWith(".mp4", ignoreCase = true) ||
                path.endsWith(".webm", ignoreCase = true)
        // The limit is 80 MiB for .mp4 and .webm paths and 10 MiB otherwise. A video/ content type
        // raises it to 80 MiB below.
        var maxBytes = if (isVideo) 80L * 1024L * 1024L else 10L * 1024L * 1024L
        // 下载到临时文件，完成后重命名；异常路径的临时文件统一清理。
        val tempFile = File(getCacheDir(), "${cacheFileName(url)}.part")
        try {
            // With redirects off, a 3xx reply fails the 2xx check and nothing is saved.
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 15_000
            connection.readTimeout = if (isVideo) 60_000 else 15_000
            connection.connect()
            if (connection.responseCode !in 200..299) {
                SplashLogger.logInfo("download skipped: http=${connection.responseCode}, media=$media")
                return
            }
            val contentType = connection.contentType.orEmpty().lowercase()
            if (contentType.startsWith("video/")) {
                maxBytes = 80L * 1024L * 1024L
            }
            // contentLengthLong is -1 when the server sends no length, which passes this check.
            // The byte count in the loop then enforces the limit.
            if (connection.contentLengthLong > maxBytes) {
                SplashLogger.logInfo("download skipped: content too large, media=$media")
                return
            }
            var total = 0L
            connection.inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        val byteCount = input.read(buffer)
                        if (byteCount < 0) break
                        total += byteCount
                        if (total > maxBytes) {
                            SplashLogger.logInfo("download skipped: body too large, media=$media")
                            // Returning from inside use closes both streams, and finally then
                            // deletes the partial file.
                            return
                        }
                        output.write(buffer, 0, byteCount)
                    }
                }
            }
            if (total <= 0L) {
                SplashLogger.logInfo("download skipped: empty body, media=$media")
                return
            }
            // The rename commits the file under its final name. On success the .part file no
            // longer exists, so the delete in finally does nothing.
            if (!tempFile.renameTo(File(getCacheDir(), cacheFileName(url)))) {
                SplashLogger.logError("download commit failed: media=$media")
                tempFile.delete()
            } else {
                SplashLogger.logInfo("download completed: media=$media, bytes=$total")
            }
        } finally {
            connection.disconnect()
            if (tempFile.exists()) tempFile.delete()
        }
    }

    private fun runDownload(url: String) {
        try {
            download(url)
        } catch (t: Throwable) {
            SplashLogger.logError("download failed: media=${SplashLogger.hashUrl(url)}", t)
        } finally {
            // Removal in finally lets a later enqueue retry the URL after a failure or a skipped
            // download.
            synchronized(inFlightUrls) { inFlightUrls.remove(url) }
        }
    }
}
