/*
 * Starts uploads of content URIs or file paths through the uploader from NetworkManager, storing
 * each under a date-based directory with a random UUID file name, and lets callers wait for an
 * upload to end. The singleton registers itself once as status and progress observer on that
 * uploader and passes each callback to every listener in its list. awaitTaskCompleted races a
 * temporary listener against a polling loop to complete one deferred, and cancels the upload on
 * timeout or cancellation unless it has already ended. Registration is retried on init and before
 * each upload because the uploader may be null.
 */
package com.ralrotec.ivoice.common.utils

import android.net.Uri
import android.webkit.MimeTypeMap
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.dorvinia.cylavik.lzlogan.Logz
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import uploadobserver.UploadProgressObserver
import uploadobserver.UploadStatusObserver

object UploadFileManager : UploadStatusObserver, UploadProgressObserver {
    val instance: UploadFileManager get() = this
    /**
     * Copy-on-write, so a listener removed during dispatch (as awaitTaskCompleted does in its
     * finally) does not disturb the iteration in progress.
     */
    private val listeners = CopyOnWriteArrayList<UploadListener>()

    /**
     * Stays false while the uploader is null, so a later call to registerObserver tries again.
     */
    private var observerAdded = false

    init {
        Logz.tag("UploadFileManager").i("init")
        registerObserver()
    }

    private fun getUploadService() = NetworkManager.instance.uploader

    /**
     * CancellationException is rethrown so coroutine cancellation still propagates; any other
     * failure is logged and gives null, as does a missing uploader.
     */
    suspend fun getTasks() = try {
        getUploadService()?.getTasks()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Logz.tag("UploadFileManager").i("getTasks failed: ${e.message}")
        e.printStackTrace()
        null
    }

    /**
     * Unlike getTasks, errors are not caught here and reach the caller.
     */
    suspend fun getTask(taskId: String): UploadTask? = getUploadService()?.getTask(taskId)

    /**
     * Returns null when no uploader is available; the URI's last path segment only supplies the
     * extension.
     */
    fun uploadUri(uri: Uri, mimeType: String?): UploadTask? {
        registerObserver()
        val dir = createDateDirectory()
        val fileName = buildFileName(uri.lastPathSegment, mimeType)
        val task = getUploadService()?.uploadUri(uri, mimeType, dir, fileName)
        Logz.tag("UploadFileManager").i(
            "uploadFile: taskId=${task?.taskId} uploadStatus=${task?.status} dir=$dir name=$fileName"
        )
        return task
    }

    fun uploadFilePath(filePath: String, mimeType: String?): UploadTask? {
        registerObserver()
        val dir = createDateDirectory()
        // With no slash in the path, the whole path is used to find the extension.
        val fileName = buildFileName(filePath.substringAfterLast('/'), mimeType)
        val task = getUploadService()?.uploadFile(filePath, mimeType, dir, fileName)
        Logz.tag("UploadFileManager").i(
            "uploadFile: taskId=${task?.taskId} uploadStatus=${task?.status} dir=$dir name=$fileName"
        )
        return task
    }

    /**
     * Returns the refreshed task on SUCCESS and null on FAIL, CANCELED or timeout.
     */
    suspend fun awaitTaskCompleted(
        task: UploadTask,
        pollIntervalMs: Long = 1_000L,
        timeoutMs: Long = 180_000,
    ) = coroutineScope {
        // A task that has already ended returns at once instead of waiting for a callback that
        // already fired.
        when (task.status) {
            UploadStatus.SUCCESS -> return@coroutineScope task
            UploadStatus.FAIL,
            UploadStatus.CANCELED,
            -> return@coroutineScope null

            else -> Unit
        }

        val deferred = CompletableDeferred<UploadTask?>()

        val listener = object : UploadListener {
            override fun onStatusChanged(taskId: String, status: UploadStatus) {
                // Events for other tasks, and events after the deferred is done, are ignored; only
                // the first complete call takes effect.
                if (taskId != task.taskId || deferred.isCompleted) return
                when (status) {
                    // Refetches the task off the callback thread so the result has the latest
                    // fields, falling back to the passed task.
                    UploadStatus.SUCCESS -> launch(Dispatchers.IO) {
                        completeWith(deferred, resolveLatestTask(taskId, task))
                    }

                    UploadStatus.FAIL,
                    UploadStatus.CANCELED,
                    -> completeWith(deferred, null)

                    else -> Unit
                }
            }

            override fun onProgress(taskId: String, transData: Long, totalData: Long) = Unit
        }
        addListener(listener)

        // Polls the task status alongside the status listener.
        val pollJob = launch(Dispatchers.IO) {
            var currentTask = task
            // Each pass uses the newest task as fallback, so a null lookup keeps the last known
            // state.
            while (isActive && !deferred.isCompleted) {
                delay(pollIntervalMs)
                val latestTask = resolveLatestTask(task.taskId, currentTask)
                currentTask = latestTask
                when (latestTask.status) {
                    UploadStatus.SUCCESS -> completeWith(deferred, latestTask)
                    UploadStatus.FAIL,
                    UploadStatus.CANCELED,
                    -> completeWith(deferred, null)

                    else -> Unit
                }
            }
        }
        try {
            // A null here means either a timeout or a FAIL/CANCELED result; both fall through to
            // the recheck, which returns null for a failed task.
            withTimeoutOrNull(timeoutMs) {
                deferred.await()
            }?.let {
                return@coroutineScope it
            }

            // Timed out: check the latest status once more before cancelling.
            val latestTask = resolveLatestTask(task.taskId, task)
            when (latestTask.status) {
                UploadStatus.SUCCESS -> return@coroutineScope latestTask
                UploadStatus.FAIL,
                UploadStatus.CANCELED,
                -> return@coroutineScope null

                else -> {
                    Logz.tag("UploadFileManager").i("awaitTaskCompleted timeout: taskId=${task.taskId}")
                    // Cancels only an upload still running, so a late success is not discarded.
                    cancelTask(task.taskId)
                    return@coroutineScope null
                }
            }
        } catch (e: CancellationException) {
            // NonCancellable lets the status query run while this coroutine is cancelled; a
            // still-running upload is cancelled before rethrowing.
            val latestTask = withContext(NonCancellable) { resolveLatestTask(task.taskId, task) }
            if (
                latestTask.status != UploadStatus.SUCCESS &&
                latestTask.status != UploadStatus.FAIL &&
                latestTask.status != UploadStatus.CANCELED
            ) {
                cancelTask(task.taskId)
            }
            throw e
        } finally {
            // Runs on every exit; cancelling the poll job lets coroutineScope return instead of
            // waiting for its child.
            pollJob.cancel()
            removeListener(listener)
        }
    }

    private fun completeWith(deferred: CompletableDeferred<UploadTask?>, task: UploadTask?) {
        deferred.complete(task)
    }

    private suspend fun resolveLatestTask(taskId: String, fallbackTask: UploadTask): UploadTask =
        withContext(Dispatchers.IO) {
            // Falls back to the given task when the uploader is missing or has no such task.
            getTask(taskId) ?: fallbackTask
        }

    private fun createDateDirectory(): String {
        // A new formatter per call, with a fixed time zone, so the day folder does not depend on
        // the device zone; the result has the form acme/yyyy/MM/dd.
        val formatter = SimpleDateFormat(
            "yyyy/MM/dd",
            Locale.US
        ).apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }
        val now = Date()
        return "acme/${formatter.format(now)}"
    }

    private fun buildFileName(fileName: String?, mimeType: String?): String {
        val extension = resolveExtension(fileName, mimeType)
        // The original name is dropped, so e.g. "clip.MP3" becomes "<uuid>.mp3", or a bare UUID
        // when no extension is found.
        val baseName = UUID.randomUUID().toString()
        return if (extension.isEmpty()) baseName else "$baseName.$extension"
    }

    private fun resolveExtension(fileName: String?, mimeType: String?): String {
        // Takes the text after the last dot, or empty with no dot, so "archive.tar.gz" gives "gz".
        val fromFileName = fileName
            ?.substringAfterLast('.', "")
            ?.lowercase(Locale.US)
            .orEmpty()
        // Accepts only 1 to 8 letters or digits; anything else falls back to the MIME type.
        if (fromFileName.isNotEmpty() && fromFileName.all { it.isLetterOrDigit() } && fromFileName.length <= 8) {
            return fromFileName
        }
        // Parameters are stripped first, so "image/png; charset=x" looks up "image/png"; an
        // unknown type gives an empty extension.
        return MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(mimeType?.substringBefore(';')?.trim()?.lowercase(Locale.US))
            .orEmpty()
            .lowercase(Locale.US)
    }

    fun cancelTask(taskId: String) {
        Logz.tag("UploadFileManager").i("cancelUploadFile: taskId=$taskId ")
        // Does nothing when no uploader is available.
        getUploadService()?.cancel(taskId)
    }

    override fun onChange(taskId: String, status: UploadStatus) {
        Logz.tag("UploadFileManager").i("onChange: taskId=$taskId uploadStatus=${status} ")
        status.toString()
        status.msg
        // Every listener receives every task's status and must filter by taskId itself.
        listeners.forEach {
            it.onStatusChanged(taskId, status)
        }
    }

    private fun registerObserver() {
        if (!observerAdded) {
            // Marks registration done only once an uploader exists.
            getUploadService()?.let {
                Logz.tag("UploadFileManager").i("addObserver")
                observerAdded = true
                it.addStatusObserver(this)
                it.addProgressObserver(this)
            }
        }
    }

    override fun onProgress(taskId: String, transData: Long, totalData: Long) {
        listeners.forEach {
            it.onProgress(taskId, transData, totalData)
        }
    }

    fun addListener(listener: UploadListener) {
        // The contains check keeps a listener from being added twice.
        if (!this.listeners.contains(listener)) this.listeners.add(listener)
    }

    fun removeListener(listener: UploadListener) {
        if (this.listeners.contains(listener)) this.listeners.remove(listener)
    }
}
