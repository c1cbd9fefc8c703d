/*
 * Holds the mutable state of one upload task: its identity, status, byte totals and timing, the
 * file and voucher it uses, and the counters and part queue that are updated while parts are sent.
 * Most fields are plain vars read and written through getter and setter pairs with no locking;
 * only chunkQueue and the AtomicInteger counters are built for concurrent updates. Getters such as
 * getChunkQueue, getPendingCount and getFailedCount return the live objects, so callers change the
 * task's own state through them. fileUrl derives the readable address from the voucher host and
 * the tag each time it is read.
 */
package com.zentezo.component.quasafen.upload.common

import android.net.Uri
import com.zentezo.component.quasafen.upload.model.FileInfo
import com.zentezo.component.quasafen.upload.model.PartInfo
import com.zentezo.component.quasafen.upload.model.SessionVoucher
import com.zentezo.component.quasafen.upload.model.UploadAccessControl
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

class UploadTask {
    internal var taskId: String = ""

    internal var tag: String = ""

    /**
     * Left uninitialized, so getAppId throws UninitializedPropertyAccessException until setAppId
     * runs.
     */
    internal lateinit var appId: String

    /**
     * A new task starts as INVALID until setStatus moves it.
     */
    internal var status: UploadStatus = UploadStatus.INVALID

    internal var totalBytes: Long = 0

    // 已上传的字节数
    internal var uploadedBytes: Long = 0
    /**
     * Set from the device wall clock when the object is created, not from NtpDelegate as
     * UploadRequest's date is; setStartTime overwrites it.
     */
    internal var startTime: Long = System.currentTimeMillis()
    
    // 待消费的分片队列
    internal val chunkQueue: ConcurrentLinkedQueue<PartInfo> = ConcurrentLinkedQueue()

    internal var errorReason: String? = null

    /**
     * fileName, remark and message start as empty strings but accept null; targetDir starts as
     * null.
     */
    internal var fileName: String? = ""
    internal var targetDir: String? = null
    internal var remark: String? = ""
    internal var resumeOffset: Long = 0
    internal var fileInfo: FileInfo? = null
    internal var uploadKey: String? = null
    internal var autoResume: Boolean = true

    internal var attempts: Int = 0

    // 统计
    internal val pendingCount: AtomicInteger = AtomicInteger(0)

    /**
     * Declared var, unlike pendingCount, so the counter object itself can be replaced;
     * getFailedCount returns whichever instance is current.
     */
    internal var failedCount = AtomicInteger(0)

    internal val speedWindow = BoundedQueue<Pair<Long, Long>>(2)

    internal var voucher: SessionVoucher? = null
    internal var accessControl: UploadAccessControl? = null
    internal var message: String? = ""
    internal var fileUri: Uri? = null
    internal var updatedAt: Long = 0
    internal var finishedAt: Long = 0
    internal var timeoutMillis: Long = 0

    /**
     * Lists only identity, target, access control and status, not byte counts or file details.
     */
    override fun toString(): String {
        BlockTracer2.enter(20465)
        val str =
            "{taskId:$taskId, targetDir:$targetDir, accessControl:$accessControl, status:$status}"
        BlockTracer2.exit(20465)
        return str
    }

    /** The status under the name the app reads. */
    val uploadStatus: UploadStatus get() = status

    /**
     * Where the uploaded file is read: the voucher's host and the stored path, as the transfer
     * sends it; empty until a voucher names both.
     */
    val fileUrl: String
        get() {
            val host = voucher?.host
            if (host.isNullOrEmpty() || tag.isEmpty()) return ""
            val url = "$host$tag"
            return if (url.startsWith("http")) url else "https://$url"
        }

    fun getVoucher(): SessionVoucher? = voucher

    fun setAccessControl(accessControl: UploadAccessControl?) {
        this.accessControl = accessControl
    }

    fun setAppId(appId: String) {
        BlockTracer2.enter(20461)
        this.appId = appId
        BlockTracer2.exit(20461)
    }

    fun setRemark(remark: String?) {
        this.remark = remark
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun setFileName(fileName: String?) {
        this.fileName = fileName
    }

    fun setResumeOffset(resumeOffset: Long) {
        this.resumeOffset = resumeOffset
    }

    fun setFileInfo(fileInfo: FileInfo?) {
        this.fileInfo = fileInfo
    }

    fun setUploadKey(uploadKey: String?) {
        this.uploadKey = uploadKey
    }

    fun setAutoResume(autoResume: Boolean) {
        this.autoResume = autoResume
    }

    fun setTimeoutMillis(timeoutMillis: Long) {
        this.timeoutMillis = timeoutMillis
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setFileUri(fileUri: Uri?) {
        this.fileUri = fileUri
    }

    fun setFinishedAt(finishedAt: Long) {
        this.finishedAt = finishedAt
    }

    fun setUpdatedAt(updatedAt: Long) {
        this.updatedAt = updatedAt
    }

    fun setStatus(status: UploadStatus) {
        BlockTracer2.enter(20456)
        this.status = status
        BlockTracer2.exit(20456)
    }

    fun setTargetDir(targetDir: String?) {
        this.targetDir = targetDir
    }

    fun setTaskId(taskId: String) {
        BlockTracer2.enter(20454)
        this.taskId = taskId
        BlockTracer2.exit(20454)
    }

    fun setAttempts(attempts: Int) {
        this.attempts = attempts
    }

    fun setUploadedBytes(uploadedBytes: Long) {
        this.uploadedBytes = uploadedBytes
    }

    fun setErrorReason(errorReason: String?) {
        this.errorReason = errorReason
    }

    fun setTag(tag: String) {
        BlockTracer2.enter(20457)
        this.tag = tag
        BlockTracer2.exit(20457)
    }

    fun setTotalBytes(totalBytes: Long) {
        this.totalBytes = totalBytes
    }

    fun setVoucher(voucher: SessionVoucher?) {
        this.voucher = voucher
    }

    fun getAccessControl(): UploadAccessControl? = accessControl

    fun getAppId(): String {
        BlockTracer2.enter(20459)
        val appId = this.appId
        BlockTracer2.exit(20459)
        return appId
    }

    /**
     * Returns the live counter, the same instance waitChunkQueue exposes, so a change through
     * either is seen by both; it is a separate count, not derived from chunkQueue's size.
     */
    fun getPendingCount() = pendingCount

    fun getRemark(): String? = remark

    fun getStartTime(): Long = startTime

    fun getFileName(): String? = fileName

    fun getResumeOffset(): Long = resumeOffset

    fun getFileInfo(): FileInfo? = fileInfo

    /**
     * The file's info under the name the upload manager reads it by.
     */
    fun getCosFileInfo(): FileInfo? = fileInfo

    /**
     * The name the caller gave the uploaded file, kept as the task's file name.
     */
    fun setCustomFileNameHolder(customFileName: String?) = setFileName(customFileName)

    /**
     * The parts still waiting to be sent.
     */
    internal val waitChunkQueue: AtomicInteger get() = pendingCount

    fun getUploadKey(): String? = uploadKey

    fun isAutoResume(): Boolean = autoResume

    fun getTimeoutMillis(): Long = timeoutMillis

    fun getMessage(): String? = message

    fun getFileUri(): Uri? = fileUri

    fun getFinishedAt(): Long = finishedAt

    /**
     * Returns the live window, whose bound of 2 is fixed when the task is created.
     */
    fun getSpeedWindow() = speedWindow

    fun getFailedCount() = failedCount

    fun getUpdatedAt(): Long = updatedAt

    fun getStatus(): UploadStatus = status

    fun getTargetDir(): String? = targetDir

    fun getTaskId(): String = taskId

    fun getAttempts(): Int = attempts

    fun getUploadedBytes(): Long = uploadedBytes

    fun getErrorReason(): String? = errorReason

    /**
     * Returns the live queue, so polling it removes parts from this task.
     */
    fun getChunkQueue() = chunkQueue

    fun getTag(): String = tag

    fun getTotalBytes(): Long = totalBytes
}
