/*
 * Picks and starts the upload path for one task, either after applying for a new session voucher
 * or from the voucher the task already holds. start suspends in applyUpload and reports the token
 * result. It then drops the task if it was suspended or canceled in the meantime; otherwise
 * handleResult stores the session on the task, sets its tag and starts a PassWay. startTask and
 * resumeUpload skip the voucher request. Every path pairs BlockTracer2.enter and exit with the
 * same id before it returns.
 */
package com.zentezo.component.quasafen.upload.policy

import com.zentezo.component.quasafen.upload.passway.PassWayCallback
import progress.ProgressCallback
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.FileInfo
import com.zentezo.component.quasafen.upload.model.PassEvent
import com.zentezo.component.quasafen.upload.model.SessionVoucherResult
import com.zentezo.component.quasafen.upload.model.UploadConfig
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.zentezo.component.quasafen.upload.passway.PassWay
import com.zentezo.component.quasafen.upload.passway.PassWayListener
import com.zentezo.component.quasafen.upload.passway.UploadMultiPart
import com.zentezo.component.quasafen.upload.passway.UploadObject
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlinx.coroutines.CoroutineScope
import quasafen.report.QuasaFenLogger
import upload.report.UploadEventReporter
import kotlin.coroutines.CoroutineContext

/**
 * Desc:上传策略
 */
internal class UploadPolicy(override val coroutineContext: CoroutineContext) : CoroutineScope {

    private val tag = "UploadPolicy"

    /**
     * One voucher helper per policy instance, used by every call to start on it.
     */
    private var voucher = UploadVoucher()

    // 按文件系统类型和文件大小选择分片上传或整体上传
    private fun createPassway(fileInfo: FileInfo, fileSystem: String?): PassWay {
        BlockTracer2.enter(22880)
        // The limits are strict: s3 splits above 5,242,880 bytes (5 MiB), and oss and romefs split
        // above 524,288 bytes (512 KiB). So a 1 MiB file goes multipart on oss but as one object
        // on s3, and any other or null file system uploads one object.
        val callback = if ((fileSystem == "s3" && fileInfo.fileSize > 1024 * 1024 * 5) ||
            (fileSystem == "oss" && fileInfo.fileSize > 1024 * 512) ||
            (fileSystem == "romefs" && fileInfo.fileSize > 1024 * 512)
        ) {
            QuasaFenLogger.logDebug(tag, "upload passway UploadMultiPart() ")
            UploadMultiPart()
        } else {
            QuasaFenLogger.logDebug(tag, "upload passway UploadObject() ")
            UploadObject()
        }
        BlockTracer2.exit(22880)
        return callback
    }

    /**
     * Builds a PassWay from the voucher already on the task and calls onFinish with no progress
     * callback; task.fileInfo must be non-null, or the !! throws.
     */
    fun startTask(task: UploadTask, listener: PassWayListener?): PassWay {
        BlockTracer2.enter(22878)
        val passWay = createPassway(task.fileInfo!!, task.voucher?.fileSystem)
        passWay.onFinish(task, listener)
        BlockTracer2.exit(22878)
        return passWay
    }

    /**
     * Does the same as startTask, but checks fileInfo first and passes a progress callback through
     * onFinishWithCallback.
     */
    fun resumeUpload(task: UploadTask, listener: PassWayListener?, passWayCallback: ProgressCallback?): PassWay? {
        BlockTracer2.enter(22877)
        if (task.fileInfo == null) {
            // Reports code -9 to the listener rather than throwing.
            listener?.onFail(task.taskId, -9, "fileInfo is null!")
            BlockTracer2.exit(22877)
            return null
        }
        val passWay = createPassway(task.fileInfo!!, task.voucher?.fileSystem)
        passWay.onFinishWithCallback(task, listener, passWayCallback)
        BlockTracer2.exit(22877)
        return passWay
    }

    /**
     * Must run in a coroutine because it requests a fresh voucher; it returns null when the task
     * stops meanwhile or the request fails.
     */
    suspend fun start(
        config: UploadConfig,
        task: UploadTask,
        listener: PassWayListener?,
        passWayCallback: ProgressCallback?,
    ): PassWay? {
        BlockTracer2.enter(22876)
        val sessionVoucherResult = voucher.applyUpload(config, task)
        UploadEventReporter.instance.reportGetToken(config.appId, config.hostAPP, task.taskId, sessionVoucherResult.cost, sessionVoucherResult.code, sessionVoucherResult.code, sessionVoucherResult.msg)
        // The token report has already been sent on this path, but the listener gets no callback.
        if (task.status == UploadStatus.SUSPENDED || task.status == UploadStatus.CANCELED) {   //申请凭证期间暂停或者取消
            BlockTracer2.exit(22876)
            return null
        }
        val passWay = handleResult(task, sessionVoucherResult, listener, passWayCallback)
        BlockTracer2.exit(22876)
        return passWay
    }

    private fun handleResult(
        task: UploadTask,
        sessionVoucherResult: SessionVoucherResult,
        listener: PassWayListener?,
        passWayCallback: ProgressCallback?
    ): PassWay? {
        BlockTracer2.enter(22879)
        // Only code 200 counts as success; any other code goes to onFail with the server's code
        // and message.
        if (sessionVoucherResult.code == 200) {
            task.voucher = sessionVoucherResult.session //凭证
            //是否包含tag
            sessionVoucherResult.session?.fileNames?.forEach {
                // A non-blank fileName on the task takes precedence over fileInfo's name as the
                // prefix to match.
                if (!task.fileName.isNullOrBlank()) {
                    if (it.source?.startsWith(task.fileName ?: "") == true) {
                        task.tag = it.target ?: ""
                    }
                } else {
                    if (it.source?.startsWith(task.fileInfo?.fileName ?: "") == true) {
                        task.tag = it.target ?: ""
                    }
                }
            }

            // Sent before the fileInfo check, so the listener sees it even when null follows.
            listener?.onEvent(task.taskId, PassEvent(PassEvent.EventId.APPLY_SESSION, task))
            if (task.fileInfo == null) {
                BlockTracer2.exit(22879)
                return null
            } else {
                //已经有token凭证了，则直接生成passWay并onStart
                val passWay = createPassway(task.fileInfo!!, sessionVoucherResult.session?.fileSystem)
                passWay.onStartWithCallback(task, listener, passWayCallback)
                BlockTracer2.exit(22879)
                return passWay
            }
        } else {
            listener?.onFail(task.taskId, sessionVoucherResult.code, sessionVoucherResult.msg, null, null, null, false)
            BlockTracer2.exit(22879)
            return null
        }
    }

}
