/*
 * Saves a work's media file to the system gallery, shares it through the Android chooser, or opens
 * it in a viewer, after making sure the file is on the device. The entry points
 * (processWorkAction, shareWorkItem, runWithWorkFile) re-read the latest item from WorksManager
 * and pass through ensureWorkReady. That method either calls onReady at once, or starts a download
 * (after an offline confirmation dialog) and waits for it in waitUntilDownloaded, or gives up with
 * a toast. Work runs on one shared main-thread coroutine scope, with the gallery write moved to
 * IO. For audio-fallback works, a lock-guarded set of in-flight ids blocks a second save of the
 * same work until the first one ends or is abandoned.
 */
package com.ralrotec.ivoice.works

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import androidx.core.content.FileProvider
import com.zentezo.component.basetool.network.NetworkUtils
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.WorkListTracker
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkStatus
import app.ui.dialog.CommonAlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.ResourceUtils
import java.io.File

/**
 * 作品文件操作：存相册 / 分享。
 */
object WorkFileActions {

    /**
     * Main dispatcher, so callbacks and toasts run on the UI thread; SupervisorJob keeps one
     * failed launch from cancelling the others sharing this scope for the life of the object.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * 单作品防抖记录表：记录正在保存中的作品 id。
     */
    private val processedWorkIds = mutableSetOf<Long>()

    /**
     * 释放作品的防抖标记。
     */
    /** A work that fell back to audio is downloaded, saved and shared as audio. */
    private fun isAudioDownload(isAudioFallback: Boolean): Boolean = isAudioFallback

    /**
     * Releases the in-flight marker taken by isWorkIdProcessed; dispatchWorkAction calls it both
     * when a save finishes and when ensureWorkReady abandons the work, so the same work can be
     * saved again.
     */
    fun markWorkIdProcessed(workId: Long) {
        synchronized(lock) { processedWorkIds.removeInFlightId(workId) }
    }

    /**
     * The video title is used only for a VIDEO item that has not fallen back to audio; a VIDEO
     * item with isAudioFallback() true gets the audio title.
     */
    private fun getShareTitle(item: WorkItem): String =
        if (item.format == WorkFormat.VIDEO && !item.isAudioFallback()) {
            ResourceUtils.getString(R.string.work_share_title_video)
        } else {
            ResourceUtils.getString(R.string.work_share_title_audio)
        }

    private fun scanMediaFile(context: Context, path: String) {
        if (path.startsWith("content://")) return
        try {
            MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
            // The legacy scan broadcast is sent as well, and its failure is swallowed so it cannot
            // hide the scanFile call that already ran.
            try {
                val file = File(path)
                val uri = Uri.fromFile(file)
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                context.sendBroadcast(intent)
            } catch (_: Throwable) {
            }
        } catch (_: Exception) {
        }
    }

    /** 保存下载完成的作品到系统相册。 */
    fun persistDownloadedWork(
        context: Context,
        workId: Long,
        treatAsAudio: Boolean,
        onSaved: ((String) -> Unit)?,
        onFinished: (() -> Unit)
    ) {
        // The application context is kept for toasts and scanning, which can run after the
        // activity is gone; the original context is used only for the progress dialog.
        val appContext = context.applicationContext
        scope.launch {
            try {
                withContext(Dispatchers.Main) {
                    if (context is BaseActivity) {
                        context.showProgressDialog()
                    }
                }
                // A null path from saveToGallery means the save failed and leads to the failure
                // toast below.
                val path = withContext(Dispatchers.IO) {
                    WorksManager.saveToGallery(workId)
                }
                if (path != null) {
                    // Audio saves show a long toast that includes the saved path; other saves show
                    // only a short success toast.
                    if (treatAsAudio) {
                        ToastUtils.showLongSafe(appContext, ResourceUtils.getString(R.string.work_save_audio_success, path))
                    } else {
                        ToastUtils.showShortSafe(appContext, ResourceUtils.getString(R.string.toast_save_success))
                    }
                    scanMediaFile(appContext, path)
                    onSaved?.invoke(path)
                } else {
                    ToastUtils.showShortSafe(appContext, ResourceUtils.getString(R.string.work_save_failed))
                }
            } finally {
                // In finally, so the dialog is dismissed and onFinished runs (releasing the dedupe
                // marker in dispatchWorkAction) even when saveToGallery throws.
                withContext(Dispatchers.Main) {
                    if (context is BaseActivity) {
                        context.dismissProgressDialog()
                    }
                }
                onFinished()
            }
        }
    }

    /** 保存作品：文件就绪后写入系统相册。 */
    fun dispatchWorkAction(
        context: Context,
        item: WorkItem,
        treatAsAudio: Boolean,
        onSaved: ((String) -> Unit)?
    ) {
        // 单作品防抖：同一作品正在处理时直接返回。
        val isAudioAction = isAudioDownload(item.isAudioFallback())
        // Dedupe applies only to audio-fallback items: the first call for id 7 registers 7 and
        // goes on, while a second call before release gets false and returns here; non-audio items
        // skip the check.
        if (isAudioAction && !isWorkIdProcessed(item.id)) return
        // 防抖标记在放弃或保存结束后释放。
        val dedupeWorkAfterReady = isAudioAction
        // onStarted is the release path: ensureWorkReady invokes it whenever it gives up on the
        // work, and persistDownloadedWork's onFinished releases the marker after a save.
        ensureWorkReady(
            context,
            item,
            onStarted = if (dedupeWorkAfterReady) {
                { markWorkIdProcessed(item.id) }
            } else {
                null
            }
        ) {
            persistDownloadedWork(context, item.id, treatAsAudio, onSaved) {
                if (dedupeWorkAfterReady) markWorkIdProcessed(item.id)
            }
        }
    }


    /**
     * 作品动作入口：决定走保存还是分享（用户请求视频在文件已降级为音频时引导导出音频）。
     */
    fun processWorkAction(
        context: Context,
        item: WorkItem,
        treatAsAudio: Boolean = true,
        onSaved: ((String) -> Unit)? = null
    ) {
        // Prefers the overlay's newer copy of the item, because the fallback state may have
        // changed since the caller's item was built.
        val latestItem = WorksManager.getWorkOverlay(item.id)?.workItem ?: item
        // A requested export of a work that fell back to audio goes through the confirm dialog and
        // then sharing, not saving; onSaved then gets an empty string, not a path.
        if (latestItem.isAudioFallback() && treatAsAudio) {
            showExportAudioDialog(context, latestItem.id) {
                shareWorkItem(context, latestItem) {
                    onSaved?.invoke("")
                }
            }
            return
        }
        dispatchWorkAction(
            context,
            latestItem,
            treatAsAudio = latestItem.format != WorkFormat.VIDEO || latestItem.isAudioFallback(),
            onSaved = onSaved
        )
    }

    /** 分享：路径无效时走"先下载到本地"2步流程。 */
    fun shareWorkItem(
        context: Context,
        item: WorkItem,
        onShared: (() -> Unit)? = null
    ) {
        val latestItem = WorksManager.getWorkOverlay(item.id)?.workItem ?: item
        // No onStarted is passed, so an abandoned share needs no cleanup.
        ensureWorkReady(context, latestItem) {
            shareToSystem(context, latestItem, onShared)
        }
    }

    /** 把已确认可用的作品文件挂进 Android 系统分享面板，由 [getShareTitle] 决定 chooser 标题文案。 */
    fun shareToSystem(context: Context, item: WorkItem, onShared: (() -> Unit)?) {
        val path = WorksManager.getLocalFilePath(item.id)
        // Two checks give different toasts: no recorded path versus a recorded path whose file is
        // gone.
        if (path.isNullOrEmpty()) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_share_file_not_found))
            return
        }
        val file = File(path)
        if (!file.exists()) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_share_file_missing))
            return
        }
        scope.launch {
            // The file handed to the intent comes from WorkShareFilePreparer, not necessarily the
            // stored file itself.
            val shareFile = WorkShareFilePreparer.prepare(context, item, file)
            try {
                val intent = createShareIntent(context, item, shareFile, null)
                val chooser = Intent.createChooser(intent, getShareTitle(item))
                context.startActivity(chooser)
                // Called once the chooser has been started, not after the user picks a target app.
                onShared?.invoke()
            } catch (e: Exception) {
                // startActivity throws when no activity can be started, for example when nothing
                // handles the chooser.
                ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_share_system_unavailable))
            }
        }
    }

    /**
     * 视频已降级为音频时，询问用户是否改为导出音频。
     */
    fun showExportAudioDialog(context: Context, workId: Long, onExportAudio: () -> Unit) {
        // Only confirm runs onExportAudio; cancel just closes the dialog.
        CommonAlertDialog.createBuilder(context)
            .setContent(ResourceUtils.getString(R.string.work_video_download_fail_tip))
            .setCancelText(ResourceUtils.getString(R.string.work_export_audio_cancel))
            .setConfirmText(ResourceUtils.getString(R.string.export_audio))
            .setContentTextStyle(14f, R.color.color_13161b_60)
            .setCancelTextStyle(16f, R.color.color_13161B)
            .setConfirmTextStyle(16f, R.color.color_3478F6, true)
            .setConfirmListener {
                onExportAudio()
            }
            .show()
        // Tracking fires when the dialog is shown, whatever the user then picks.
        WorkListTracker.trackVideoLostTip(workId)
    }

    /** 开始下载作品文件。 */
    fun startDownloadFor(item: WorkItem) {
        WorksManager.startDownload(item.id)
    }

    /** 登记作品为处理中；已登记时返回 false。 */
    fun isWorkIdProcessed(workId: Long): Boolean {
        // The true/false result decides whether dispatchWorkAction goes on; the same lock guards
        // release in markWorkIdProcessed.
        synchronized(lock) { return processedWorkIds.addInFlightId(workId) }
    }

    /** 防抖记录表的锁。 */
    private val lock = Any()

    /**
     * 等待作品下载结束：就绪后执行 onReady，文件丢失或下载失败时提示并执行 onAbandoned。
     */
    fun waitUntilDownloaded(
        context: Context,
        workId: Long,
        onReady: () -> Unit,
        onAbandoned: (() -> Unit)?
    ) {
        val appContext = context.applicationContext
        scope.launch {
            // combine recomputes the completion state each time either the work list or the
            // download-state flow emits.
            val completion = combine(
                WorksManager.observeWorks(),
                WorksManager.observeDownloadStates()
            ) { workItems, downloadStates ->
                val item = findItem(downloadStates, workItems, workId)
                toCompletion(WorksManager.getLocalFilePath(workId), item?.downloadStatus)
            }.first { it != WorkDownloadCompletion.PENDING }
            when (completion) {
                WorkDownloadCompletion.READY -> onReady()
                WorkDownloadCompletion.NOT_FOUND -> {
                    ToastUtils.showShortSafe(appContext, ResourceUtils.getString(R.string.work_share_file_missing))
                    onAbandoned?.invoke()
                }
                WorkDownloadCompletion.FAILED -> {
                    ToastUtils.showShortSafe(appContext, ResourceUtils.getString(R.string.work_download_status_failed))
                    onAbandoned?.invoke()
                }
                // Cannot be reached after the first() filter; it only completes the when over the
                // enum.
                WorkDownloadCompletion.PENDING -> Unit
            }
        }
    }

    /**
     * 有网络时直接开始下载；无网络时先弹窗确认是否继续下载。
     */
    fun startDownloadWithNetworkCheck(
        context: Context,
        item: WorkItem,
        onStarted: () -> Unit = {},
        onCancelled: () -> Unit = {}
    ) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            startDownloadFor(item)
            onStarted()
        } else {
            // Offline users can still choose to queue the download; both the cancel button and
            // cancelling the dialog report onCancelled.
            CommonAlertDialog.createBuilder(context)
                .setTitle(ResourceUtils.getString(R.string.dialog_download_prompt))
                .setContent(ResourceUtils.getString(R.string.no_network_continue_downloading))
                .setCancelText(ResourceUtils.getString(R.string.cancel))
                .setConfirmText(ResourceUtils.getString(R.string.continue_text))
                .setCancelListener { onCancelled() }
                .setConfirmListener {
                    startDownloadFor(item)
                    onStarted()
                }
                .show()
                .setOnCancelListener { onCancelled() }
        }
    }

    fun handleDownloadStatus(
        context: Context,
        item: WorkItem,
        owStatus: WorkItemWithDownload?,
        onReady: () -> Unit,
        onStarted: (() -> Unit)?
    ) {
        // A null overlay or any status other than FILE_NOT_FOUND and DOWNLOADING starts a fresh
        // download and then waits on it.
        when (owStatus?.downloadStatus) {
            DownloadStatus.FILE_NOT_FOUND -> {
                ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_share_file_missing))
                // onStarted here acts as the give-up callback, so a caller's dedupe marker is
                // released.
                onStarted?.invoke()
            }
            DownloadStatus.DOWNLOADING -> {
                // A download is already running, so it is not restarted; the code only waits for
                // it to finish.
                waitUntilDownloaded(context, item.id, onReady, onStarted)
            }
            else -> {
                startDownloadWithNetworkCheck(
                    context,
                    item,
                    onStarted = {
                        waitUntilDownloaded(context, item.id, onReady, onStarted)
                    },
                    onCancelled = {
                        onStarted?.invoke()
                    }
                )
            }
        }
    }

    /** 构造分享用 Intent；MIME 按 [resolveMimeType] 决定，pkg 非空时设置显式 package。 */
    fun createShareIntent(context: Context, item: WorkItem, file: File, pkg: String?): Intent {
        // The authority is packageName + ".fileprovider" and has to match the app's declared
        // FileProvider, or getUriForFile throws.
        val folderFileUri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = resolveMimeType(item)
            putExtra(Intent.EXTRA_STREAM, folderFileUri)
            putExtra(Intent.EXTRA_SUBJECT, item.name)
            // Lets the receiving app read the content URI without storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // A null or empty pkg leaves the intent implicit, as shareToSystem does with its null
            // argument.
            if (!pkg.isNullOrEmpty()) setPackage(pkg)
        }
        return intent
    }

    /**
     * ensureWorkReady：作品已有本地文件时直接继续；
     * 音频下载走下载并等待；其余情况按下载状态提示或开始下载。
     */
    fun ensureWorkReady(context: Context, item: WorkItem, onStarted: (() -> Unit)? = null, onReady: () -> Unit) {
        val freshItem = WorksManager.getWorkOverlay(item.id)?.workItem ?: item
        // Only works whose status is SUCCESS can be downloaded; any other status fails with a
        // toast and triggers the caller's give-up callback.
        if (freshItem.status != WorkStatus.SUCCESS) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_download_status_failed))
            onStarted?.invoke()
            return
        }

        val filePath = WorksManager.getLocalFilePath(item.id)
        // Any recorded local path counts as ready; whether the file exists is checked later by the
        // share and open methods.
        if (filePath != null) {
            onReady()
            return
        }

        val downloadUrl = freshItem.playableMediaUrl
        // Without a playable URL there is nothing to download, so this is treated as a failure.
        if (downloadUrl.isNullOrEmpty()) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_download_status_failed))
            onStarted?.invoke()
            return
        }

        val owStatus = WorksManager.getWorkOverlay(item.id)

        // Only audio-fallback works wait for the download and then run onReady; other works only
        // get a toast on the branch below, and the caller must try again once the file is local.
        if (isAudioDownload(freshItem.isAudioFallback())) {
            handleDownloadStatus(context, item, owStatus, onReady, onStarted)
        } else {
            when (owStatus?.downloadStatus) {
                DownloadStatus.FILE_NOT_FOUND -> {
                    ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_share_file_missing))
                }

                DownloadStatus.DOWNLOADING -> {
                    ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_downloading))
                }

                else -> {
                    // Starts the download (or asks first when offline) without waiting; onReady is
                    // not called on this branch.
                    startDownloadWithNetworkCheck(context, item)
                    ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_downloading))
                }
            }
        }
    }

    /** Runs [block] once the work's file is on the device, downloading it first when needed. */
    fun runWithWorkFile(context: Context, workId: Long, block: () -> Unit) {
        // Looks the work up with getWork rather than getWorkOverlay, and does nothing when the id
        // is unknown.
        val item = WorksManager.getWork(workId)?.workItem ?: return
        ensureWorkReady(context, item, onReady = block)
    }

    /** Hands the work's downloaded file to the app the system picks for its type. */
    fun openWorkFile(context: Context, item: WorkItem) {
        val path = WorksManager.getLocalFilePath(item.id)
        val file = path?.let { File(it) }
        // A missing path and a deleted file both end with the same "missing" toast.
        if (file == null || !file.exists()) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_share_file_missing))
            return
        }
        try {
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, resolveMimeType(item))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Covers a failure in getUriForFile and the case where no app can open this MIME type.
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.work_share_system_unavailable))
        }
    }
}
