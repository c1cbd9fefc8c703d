package com.zentezo.component.quasafen.upload.common

import android.net.Uri
import com.zentezo.component.quasafen.upload.model.FileInfo
import com.zentezo.component.quasafen.upload.model.SessionVoucher
import com.zentezo.component.quasafen.upload.model.UploadAccessControl
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * Mutable state of one upload. Only chunkQueue and the two counters are concurrent types; the
 * other fields are plain vars with no synchronization.
 */
class UploadTask {
    private var taskId: String = ""

    private var tag: String = ""

    /**
     * getAppId throws UninitializedPropertyAccessException until setAppId runs.
     */
    private lateinit var appId: String

    /**
     * Stays INVALID until setStatus is called.
     */
    private var status: UploadStatus = UploadStatus.INVALID

    private var totalBytes: Long = 0

    // 已上传的字节数
    private var uploadedBytes: Long = 0
    /**
     * Defaults to the moment this object is created. setStartTime replaces it.
     */
    private var startTime: Long = System.currentTimeMillis()
    
    // 待消费的分片队列
    private val chunkQueue: ConcurrentLinkedQueue<PartRecord> = ConcurrentLinkedQueue()

    private var errorReason: String? = null

    /**
     * fileName and remark start as "" but accept null through their setters. targetDir starts as
     * null.
     */
    private var fileName: String? = ""
    private var targetDir: String? = null
    private var remark: String? = ""
    private var resumeOffset: Long = 0
    private var fileInfo: FileInfo? = null
    private var uploadKey: String? = null
    private var autoResume: Boolean = true

    private var attempts: Int = 0

    // 统计
    private val pendingCount: AtomicInteger = AtomicInteger(0)

    private var failedCount = AtomicInteger(0)

    /**
     * Created with a bound of 2. getSpeedWindow returns this same instance for callers to fill.
     */
    private val speedWindow = BoundedQueue<ProgressStat>(2)

    private var voucher: SessionVoucher? = null
    private var accessControl: UploadAccessControl? = null
    private var message: String? = ""
    private var fileUri: Uri? = null
    private var updatedAt: Long = 0
    private var finishedAt: Long = 0
    private var timeoutMillis: Long = 0

    /**
     * Lists only the task id, target directory, access control and status.
     */
    override fun toString(): String {
        BlockTracer2.enter(20465)
        val str =
            "{taskId:$taskId, targetDir:$targetDir, accessControl:$accessControl, status:$status}"
        BlockTracer2.exit(20465)
        return str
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

    fun getPendingCount() = pendingCount

    fun getRemark(): String? = remark

    fun getStartTime(): Long = startTime

    fun getFileName(): String? = fileName

    fun getResumeOffset(): Long = resumeOffset

    fun getFileInfo(): FileInfo? = fileInfo

    fun getUploadKey(): String? = uploadKey

    fun isAutoResume(): Boolean = autoResume

    fun getTimeoutMillis(): Long = timeoutMillis

    fun getMessage(): String? = message

    fun getFileUri(): Uri? = fileUri

    fun getFinishedAt(): Long = finishedAt

    fun getSpeedWindow() = speedWindow

    fun getFailedCount() = failedCount

    fun getUpdatedAt(): Long = updatedAt

    fun getStatus(): UploadStatus = status

    fun getTargetDir(): String? = targetDir

    fun getTaskId(): String = taskId

    fun getAttempts(): Int = attempts

    fun getUploadedBytes(): Long = uploadedBytes

    fun getErrorReason(): String? = errorReason

    fun getChunkQueue() = chunkQueue

    fun getTag(): String = tag

    fun getTotalBytes(): Long = totalBytes
}
