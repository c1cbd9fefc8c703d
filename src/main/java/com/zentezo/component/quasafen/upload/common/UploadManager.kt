/*
 * Schedules file uploads: upload() and uploadFile() build an UploadTask, and tryNextTask moves
 * tasks from waitingQueue to sendingQueue, admitting at most config.maxUploadingTask at once under
 * a mutex. uploadTask() asks UploadPolicy to start or resume the transfer and keeps the returned
 * PassWayCallback in passWays, keyed by task id. The manager is its own PassWayListener and
 * ProgressObserver, so progress, failure and completion callbacks return here, update the task and
 * hand control to the next queued task. Task status changes go through changeStatus, which
 * persists them through storage, notifies status observers on the manager's scope and sends a
 * report event. A failed transfer is retried after a 5000 ms delay up to eight times before the
 * task is marked FAIL.
 */
package com.zentezo.component.quasafen.upload.common

import android.net.Uri
import com.zentezo.component.basetool.ntp.NtpDelegate
import com.zentezo.component.quasafen.base.createRandomId
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.upload.model.PassEvent
import com.zentezo.component.quasafen.upload.model.SessionVoucher
import com.zentezo.component.quasafen.upload.model.UploadAccessControl
import com.zentezo.component.quasafen.upload.model.UploadConfig
import com.zentezo.component.quasafen.upload.model.UploadResponse
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.zentezo.component.quasafen.upload.model.UploadStatus.CANCELED
import com.zentezo.component.quasafen.upload.model.UploadStatus.FAIL
import com.zentezo.component.quasafen.upload.model.UploadStatus.INVALID
import com.zentezo.component.quasafen.upload.model.UploadStatus.SUCCESS
import com.zentezo.component.quasafen.upload.model.UploadStatus.SUSPENDED
import com.zentezo.component.quasafen.upload.model.UploadStatus.UPLOADING
import com.zentezo.component.quasafen.upload.model.UploadStatus.WAITING
import com.zentezo.component.quasafen.upload.passway.PassWayCallback
import com.zentezo.component.quasafen.upload.passway.PassWayListener
import com.zentezo.component.quasafen.upload.policy.UploadPolicy
import com.zentezo.component.quasafen.upload.storage.UploadDbHelper
import com.zentezo.component.quasafen.upload.storage.UploadStorage
import com.zentezo.component.quasafen.upload.transport.IRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import quasafen.report.QuasaFenLogger
import app.neterror.NetworkErrorMapper
import observer.ProgressObserver
import observer.StatusListener
import upload.report.UploadEventReporter
import upload.report.reportUploadError
import app.util3.CoroutineUtils
import app.util3.TimeUtils
import java.io.File
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext

/**
 * Every launch runs on CoroutineUtils.scopeContext through the coroutineContext override, so
 * callbacks return quickly while the work continues on that scope. config is a var and is read
 * when used, except that storage captures appId on first access.
 */
class UploadManager(
    var config: UploadConfig
) : CoroutineScope, PassWayListener, ProgressObserver {

    /**
     * Built on first access for config.appId and cast to a nullable UploadStorage. Every use below
     * goes through ?., so with no storage the persistence calls are skipped, getStoredTasks
     * returns null and getTaskById returns null.
     */
    internal val storage by lazy {
        UploadDbHelper(getAppContext(), config.appId).findStorage(UploadStorage::class.java) as UploadStorage?
    }

    /**
     * UploadPolicy receives the manager's own coroutineContext when it is first used.
     */
    private val policy by lazy {
        UploadPolicy(coroutineContext = coroutineContext)
    }

    /**
     * Holds tasks that are not admitted yet. tryNextTask leaves SUSPENDED, FAIL, SUCCESS and
     * CANCELED tasks here and admits the first task with any other status.
     */
    internal val waitingQueue = ConcurrentLinkedQueue<UploadTask>()

    /**
     * Holds admitted tasks; its size is the count checked against config.maxUploadingTask. The
     * progress, failure and completion callbacks look tasks up here first.
     */
    internal val sendingQueue = ConcurrentLinkedQueue<UploadTask>()

    /**
     * Listeners keyed by task id; the empty-string key holds the listeners added through
     * addStatusObserver. removeTask and clearTaskState drop the per-task entries.
     */
    internal val statusObservers = ConcurrentHashMap<String, ConcurrentLinkedQueue<StatusListener>>()

    /**
     * Progress counterpart of statusObservers. completeNotifyProcess and notifyProgress deliver to
     * both the task's own list and the "" list.
     */
    private val progressObservers = ConcurrentHashMap<String, ConcurrentLinkedQueue<ProgressObserver>>()

    /**
     * Holds one transfer handle per task id, as returned by UploadPolicy. onFail and onCancel
     * remove it, and cancel calls onFinish on it when one is present.
     */
    internal val passWays: MutableMap<String, PassWayCallback> = ConcurrentHashMap()

    /**
     * Makes the capacity check and the queue move in tryNextTask one step, so two concurrent
     * callers cannot both fill the last free slot.
     */
    private val mutex = Mutex()

    companion object {
        private val logTag = getModuleName() + ".UploadManager"
    }

    /** The split-out bodies (UploadManager*.kt) read the tag and call these members under these names. */
    internal val logTag: String get() = Companion.logTag
    internal fun releaseTask(taskId: String) = removeTask(taskId)
    internal fun setTaskFailed(task: UploadTask, status: UploadStatus) = changeStatus(task, status)
    internal fun notifyStatusById(taskId: String, status: UploadStatus) = statusNotify(taskId, status)
    /**
     * A task that cannot get a slot is marked WAITING by tryNextAndNotify.
     */
    internal suspend fun processUploadTask(task: UploadTask) = tryNextAndNotify(task)

    /**
     * storage?.suspendActiveTasks() runs in a launched coroutine. Construction does not wait for
     * it, so a call made right after construction is not ordered after it.
     */
    init {
        launch {
            storage?.suspendActiveTasks()
        }
    }

    /**
     * 检测临时凭证是否过期
     * @param voucher 临时凭证
     * @return true，过期；false，未过期
     */
    private fun isVoucherValid(voucher: SessionVoucher?): Boolean {
        // Returns true when the voucher is null, has no expiration, or its expiration (parsed as
        // GMT in the yyyy-MM-dd'T'HH:mm:ss'Z' form) is not after NtpDelegate's current time. Only
        // a voucher that has not expired gives false. uploadTask starts afresh on true and resumes
        // on false.
        return !(voucher != null && voucher.credentials?.expiration != null
                && TimeUtils.parseGmtTime(voucher.credentials?.expiration ?: "", "yyyy-MM-dd'T'HH:mm:ss'Z'")
            > NtpDelegate.getCurrentTime())
    }

    private fun isValidUploadPath(targetDirectory: String?, customFileName: String): Boolean {
        // Only the name is limited to 1..255 characters; the directory's length is not checked.
        if (customFileName.isBlank() || customFileName.length > 255 || customFileName.length < 1) {
            return false
        }
        // Joins directory and name with one separator. A null or blank directory gives just the
        // name, "docs" plus "a.txt" gives "docs/a.txt", and "docs/" keeps its trailing separator
        // without doubling it.
        val fullPath = (if (targetDirectory.isNullOrBlank()) "" else targetDirectory).let { dir ->
            if (dir.isEmpty() || dir.endsWith(File.separator)) "$dir$customFileName" else "$dir${File.separator}$customFileName"
        }
        // The first character may not be '/', so a directory that starts with '/' fails; spaces
        // and non-ASCII characters fail anywhere. "a b.txt" is rejected and "docs/a_1.txt" passes.
        val validPathRegex = Regex("^[a-zA-Z0-9!_.*'()-][a-zA-Z0-9!_.*'()-/]*$")
        return validPathRegex.matches(fullPath)
    }

    /**
     * 上传完成，通知进度
     * @param taskId 任务id
     */
    private fun completeNotifyProcess(taskId: String) {
        // Only tasks still in sendingQueue get a final progress call. totalBytes is set on the
        // task at once, while delivery to observers runs in its own coroutine.
        sendingQueue.filter { task ->
            task.taskId == taskId
        }.forEach {
            // An unknown file size is reported as 0 of 0.
            val length = it.getCosFileInfo()?.fileSize ?: 0L
            it.totalBytes = length
            QuasaFenLogger.logDebug(logTag, "upload complete taskID: ${taskId}, uploadPath: ${it.getTag()}")
            launch {
                progressObservers[taskId]?.forEach { observer ->
                    observer.onProgress(taskId, length, length)
                }
                progressObservers[""]?.forEach { observer ->
                    observer.onProgress(taskId, length, length)
                }
            }
        }
    }

    /**
     * 生成任务id
     */
    private fun generateTaskId() = createRandomId()

    /**
     * 创建上传任务并启动上传
     */
    private fun doUpload(
        uri: Uri?,
        uploadFilePath: String?,
        targetDirectory: String?,
        accessControl: UploadAccessControl,
        contentType: String?,
        customFileName: String?
    ): UploadTask {
        // The task gets its id and fields before validation, so a rejected request still returns a
        // task with an id.
        val task = UploadTask().apply {
            taskId = generateTaskId()
            fileUri = uri
            message = uploadFilePath
            setCustomFileNameHolder(customFileName)
            remark = contentType
            this.targetDir = targetDirectory
            this.accessControl = accessControl
            appId = config.appId
            uploadKey = config.hostAPP
        }
        // A null or blank custom name skips validation; any other name must pass isValidUploadPath
        // together with the directory. The transfer starts through the eight-argument doUpload in
        // a launched coroutine, so this method returns at once.
        if (customFileName.isNullOrBlank() || isValidUploadPath(targetDirectory, customFileName)) {
            launch {
                doUpload(
                    uri, contentType, uploadFilePath, task, this@UploadManager,
                    targetDirectory, customFileName, accessControl
                )
            }
        } else {
            QuasaFenLogger.logWarn(
                logTag,
                "doUpload():TaskId=${task.taskId}:The TargetDirectory $targetDirectory or CustomFileName invalid: $customFileName"
            )
            // The rejected task is never queued. It is marked FAIL with code -9 through
            // changeStatus, and the caller gets it back already failed.
            changeStatus(task, FAIL.message(-9, "custom file name invalid"), false)
        }
        return task
    }

    /**
     * 查询数据库中的全部task信息
     */
    fun getStoredTasks(): List<UploadTask>? {
        // Null entries from storage are dropped; a null storage gives null, not an empty list.
        return storage?.queryAllTasks()?.filterNotNull()
    }

    /**
     * 根据id查询UploadTask信息
     * @param taskId
     */
    fun getTaskById(taskId: String): UploadTask? {
        return storage?.queryTask(taskId)
    }

    /**
     * 触发进度回调
     * @param task
     */
    private fun notifyProgress(task: UploadTask) {
        // Throttles progress callbacks. timeoutMillis holds the byte count at the last
        // notification and finishedAt holds its time. A callback fires when at least fileSize/20
        // bytes have arrived since then, or when more than 1000 ms have passed and at least
        // fileSize/100 have arrived. With fileSize 1,000,000 and 200,000 last reported, a count of
        // 240,000 is 40,000 ahead. That is under 50,000, so it fires only if over 1 s has passed,
        // since 40,000 is at least 10,000. With fileSize 0 both thresholds are 0, so any call
        // whose count has not dropped fires.
        val fileSize = task.getCosFileInfo()?.fileSize ?: 0L
        val currentTime = System.currentTimeMillis()
        val timeLost = currentTime - task.finishedAt
        if ((task.totalBytes - task.timeoutMillis >= fileSize / 20) || (timeLost > 1000 && task.totalBytes > 0 && task.totalBytes - task.timeoutMillis >= fileSize / 100)) {
            // Both markers move only when a callback fires, so the next threshold is measured from
            // the last delivered value.
            task.finishedAt = currentTime
            task.timeoutMillis = task.totalBytes
            launch {
                progressObservers[task.taskId]?.forEach { observer ->
                    observer.onProgress(task.taskId, task.totalBytes, fileSize)
                }
                progressObservers[""]?.forEach { observer ->
                    observer.onProgress(task.taskId, task.totalBytes, fileSize)
                }
            }
        }
    }

    /**
     * 从队列中移除任务
     */
    private fun removeTask(taskId: String) {
        // Removes at most the first match from each queue. It also drops the task's own observers
        // and calls storage?.countTask with the id.
        val sendingIterator = sendingQueue.iterator()
        while (sendingIterator.hasNext()) {
            if (sendingIterator.next().taskId == taskId) {
                sendingIterator.remove()
                break
            }
        }
        val waitingIterator = waitingQueue.iterator()
        while (waitingIterator.hasNext()) {
            if (waitingIterator.next().taskId == taskId) {
                waitingIterator.remove()
                break
            }
        }
        statusObservers.remove(taskId)
        progressObservers.remove(taskId)
        storage?.countTask(taskId)
    }

    /**
     * Resumes through UploadPolicy.resumeUpload; a null handle leaves any earlier passWays entry
     * untouched.
     */
    private fun attachPassWay(task: UploadTask) {
        val passWay = policy.resumeUpload(task, passWayCallback = this, listener = this)
        passWay?.let {
            passWays[task.taskId] = it
        }
    }

    /**
     * Starts a fresh transfer through UploadPolicy.start with the current config. As in
     * attachPassWay, only a non-null handle is stored.
     */
    internal suspend fun startUpload(task: UploadTask) {
        val passWay = policy.start(config, task, passWayCallback = this, listener = this)
        passWay?.let {
            passWays[task.taskId] = it
        }
    }

    /**
     * 触发状态机改变回调
     * @param taskId
     * @param status
     */
    private fun statusNotify(taskId: String, status: UploadStatus, reserve: Boolean = false) {
        // The four-argument statusNotify does the delivery in a launched coroutine, so the caller
        // returns before any listener runs.
        launch {
            statusNotify(taskId, status, this@UploadManager, reserve)
        }
    }

    /**
     * 触发下一个队列任务调度
     */
    private suspend fun tryNextAndNotify(task: UploadTask) {
        // tryNextTask returns false only when sendingQueue is full, and then this task is marked
        // WAITING. When there is room it returns true even if no eligible task was found, and no
        // status is set.
        if (!tryNextTask()) {
            changeStatusById(task.taskId, WAITING.message(0, ""), false)
        }
    }

    /**
     * With maxUploadingTask 3 and three sending tasks, nothing moves and false is returned. With
     * two sending tasks, the first waiting task that is not SUSPENDED, FAIL, SUCCESS or CANCELED
     * moves to sendingQueue.
     */
    internal suspend fun tryNextTask(): Boolean {
        var nextTask: UploadTask? = null
        val retry = mutex.withLock {
            if (sendingQueue.size >= config.maxUploadingTask) {
                QuasaFenLogger.logWarn(
                    logTag,
                    "tryNextTask() sendingQueue is full. sendingQueue.size=${sendingQueue.size}, maxTask=${config.maxUploadingTask}"
                )
                return@withLock true
            }
            val iterator = waitingQueue.iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                nextTask = task
                // Ineligible tasks stay in waitingQueue and the scan goes on. nextTask is reset,
                // so a scan that ends with no match leaves it null.
                if (task.status != SUSPENDED && task.status != FAIL && task.status != SUCCESS
                    && task.status != CANCELED
                ) {
                    sendingQueue.add(task)
                    iterator.remove()
                    break
                } else {
                    nextTask = null
                    QuasaFenLogger.logWarn(
                        logTag,
                        "tryNextTask() the task is pause or fail. taskId=${task.taskId}, waitingQueue.size=${waitingQueue.size}"
                    )
                }
            }
            return@withLock false
        }
        if (retry) return false
        // Starts after the lock is released, so uploadTask's retry delay does not hold the mutex;
        // a null nextTask returns at once.
        uploadTask(nextTask)
        return true
    }

    /**
     * Stores the milliseconds since updatedAt, which uploadTask sets when the transfer starts,
     * into uploadedBytes; changeStatus reports that value.
     */
    private fun updateElapsed(task: UploadTask) {
        val currentTimeMillis = System.currentTimeMillis()
        task.uploadedBytes = currentTimeMillis - task.updatedAt
    }

    /**
     * Appends a (time, totalBytes) pair to speedWindow when at least 500 ms have passed since the
     * head entry's time. An empty window reads as time 0, so the first call always appends. The
     * check is against the head, so once the head is 500 ms old each call appends until the head
     * is removed. The lock on the manager keeps concurrent callers from interleaving the peek and
     * the offer.
     */
    private fun recordSpeedSample(task: UploadTask) {
        synchronized(this) {
            val currentTimeMillis = System.currentTimeMillis()
            val peek: Pair<Long, Long>? = task.speedWindow.peek()
            val firstTimeMillis = peek?.first ?: 0L
            val expired = currentTimeMillis - firstTimeMillis >= 500L // 超过0.5秒记录一次
            if (expired) {
                QuasaFenLogger.logInfo(
                    logTag,
                    "currentTime=$currentTimeMillis, firstTime=$firstTimeMillis, uploadSize=${task.totalBytes}"
                )
                task.speedWindow.offer(Pair(System.currentTimeMillis(), task.totalBytes))
            }
        }

    }

    /**
     * Every launch in this class, and the policy created above, use CoroutineUtils.scopeContext.
     */
    override val coroutineContext: CoroutineContext
        get() = CoroutineUtils.scopeContext

    override fun onFail(
        taskId: String, errCode: Int, errMsg: String?, request: IRequest?, response: UploadResponse?, partNum: Int?, fromUploadProcess: Boolean
    ) {
        QuasaFenLogger.logError(
            logTag,
            "onFail() taskId=$taskId, errCode=$errCode, errMsg=$errMsg, request=$request, " + "response=$response, partNum=$partNum"
        )
        // Work moves to Dispatchers.IO so the transport callback returns at once. A task no longer
        // in sendingQueue is not retried, but the next waiting task is still tried.
        launch(Dispatchers.IO) {
            val failedTask = sendingQueue.firstOrNull { it.taskId == taskId }
            if (failedTask == null) {
                tryNextTask()
                return@launch
            }

            var fullUrl: String? = null
            var host: String? = null
            var requestUri: String? = null
            var schemeType: String? = null
            var httpHeaders: String? = null
            var httpBody: String? = null

            // URL, headers and body are collected only when both request and response exist. A
            // parse failure is logged and leaves its fields null without stopping the retry logic
            // below.
            if (request != null && response != null) {
                fullUrl = request.url
                // 从 URL 字符串中解析 scheme/host/path
                try {
                    val uri = URI(fullUrl)
                    schemeType = uri.scheme
                    host = uri.host
                    requestUri = uri.path
                } catch (e: Exception) {
                    QuasaFenLogger.logWarnWithCause(logTag, "Failed to parse URL for error reporting: $fullUrl", e)
                }

                // Headers become "name=v1,v2" entries joined by ";". The body is decoded as UTF-8,
                // cut to 500 characters and trimmed.
                try {
                    // 响应头
                    httpHeaders = response.headers?.map { (k, v) -> "$k=${v.joinToString(",")}" }?.joinToString(";")

                    // 响应体（只取前500字符）
                    httpBody = response.data?.toString(Charsets.UTF_8)?.take(500)?.trim()
                } catch (e: Exception) {
                    QuasaFenLogger.logWarnWithCause(logTag, "Failed to get headers/body for error reporting", e)
                }

            }

            val throwable: Throwable? = response?.throwable
            // A thrown error is mapped by NetworkErrorMapper; otherwise the response code is used,
            // or 0 when there is no response.
            val resolvedCode = if (throwable != null) {
                NetworkErrorMapper.toErrorCode(throwable)
            } else {
                response?.code ?: 0
            }

            // Only failures flagged fromUploadProcess are reported, but the retry below runs for
            // all of them. costMs falls back to the time since updatedAt when the response has no
            // cost.
            if (fromUploadProcess) {
                UploadEventReporter.instance.reportUploadError(
                    appId = config.appId,
                    hostApp = config.hostAPP,
                    operation = "UploadManager.onFail.task",
                    ret = resolvedCode.toString(),
                    message = errMsg,
                    requestType = 1,
                    fullUrl = fullUrl,                    // 最好传入完整 URL
                    host = host,                     // 可传主机
                    requestUri = requestUri,                // 可传路径
                    scheme = schemeType,                      // 可传scheme 如：https://
                    httpBody = httpBody,              // 可传response.body
                    httpHeaders = httpHeaders,              // 可传 headers
                    errCode = failedTask.errorReason,//错误码，传入任务级别的错误code
                    taskId = taskId,
                    chunkIndex = partNum,
                    costMs = response?.cost ?: (System.currentTimeMillis() - failedTask.updatedAt),
                    retryCount = failedTask.attempts,
                    totalParts = failedTask.chunkQueue.size,
                    filePartSize = failedTask.getCosFileInfo()?.fileSize,
                    filePartUploadSize = failedTask.totalBytes,
                    localFilePath = failedTask.getCosFileInfo()?.localFilePath,
                    filePath = failedTask.getTag()
                )
            }

            QuasaFenLogger.logDebug(logTag, "onFail retry times=${failedTask.failedCount.get()}")
            // Sets autoResume and drops the old handle, so the retry's start or resume stores a
            // fresh one.
            failedTask.autoResume = true
            passWays.remove(taskId)
            // getAndIncrement compares the count before the increment: starting from 0, failures 1
            // through 8 retry and the 9th marks FAIL. Each retry waits resumeOffset, 5000 ms,
            // inside uploadTask.
            if (failedTask.failedCount.getAndIncrement() < 8) {
                failedTask.resumeOffset = 5000
                uploadTask(failedTask)
            } else {
                // Giving up moves the task back to waitingQueue, where tryNextTask skips it as
                // FAIL. changeStatus then resets failedCount to 0.
                failedTask.resumeOffset = 0
                sendingQueue.remove(failedTask)
                waitingQueue.add(failedTask)
                changeStatusById(taskId, FAIL.message(errCode, errMsg), false)
                tryNextTask()
            }
        }
    }

    override fun onEvent(taskId: String, event: PassEvent) {
        QuasaFenLogger.logDebug(logTag, "onChange() taskId=$taskId, eventId=${event.eventId}")
        // onChange handles the event on the manager's scope.
        launch {
            onChange(event, this@UploadManager, taskId)
        }
    }

    /**
     * Treats this callback as a successful finish: the task is marked SUCCESS with code 200 and
     * reserve true, its handle is dropped and the next task is tried.
     */
    override fun onCancel(taskId: String) {
        QuasaFenLogger.logInfo(logTag, "onComplete() taskId=$taskId")
        launch {
            // Runs first, so totalBytes equals the file size before the report in changeStatus
            // reads it.
            completeNotifyProcess(taskId)
            changeStatusById(taskId, SUCCESS.message(200, null), true)
            passWays.remove(taskId)
            tryNextTask()
        }
    }

    override fun onProgress(taskId: String, uploadSize: Long, totalSize: Long) {
        // Callbacks for tasks in neither queue are ignored. A task in waitingQueue, such as one
        // requeued after suspension, still has its progress recorded.
        var uploadTask = sendingQueue.firstOrNull { it.taskId == taskId }
        if (uploadTask == null) {
            QuasaFenLogger.logDebug(logTag, "onProgress() from waitingQueue taskId=$taskId, uploadSize=$uploadSize, totalSize=$totalSize")
            uploadTask = waitingQueue.firstOrNull { it.taskId == taskId }
        }
        uploadTask?.let { task ->
            task.totalBytes = uploadSize
            // autoResume is cleared once the reported bytes reach the file size; with an unknown
            // size of 0, any callback clears it.
            if (task.totalBytes >= (task.getCosFileInfo()?.fileSize ?: 0L)) {
                task.autoResume = false
            }
            // Sampling and elapsed time are updated on every callback; only the delivery to
            // observers in notifyProgress is throttled.
            recordSpeedSample(task)
            updateElapsed(task)
            notifyProgress(task)
        }
    }

    /**
     * 上传任务
     * @param uri 文件的uri
     * @param accessControl 权限管理
     * @param contentType 内容类型
     */
    fun upload(
        uri: Uri,
        targetDirectory: String?,
        accessControl: UploadAccessControl,
        contentType: String?,
        customFileName: String?
    ): UploadTask {
        QuasaFenLogger.logInfo(
            logTag,
            "upload() uri=$uri, targetDir=$targetDirectory, accessControl=$accessControl, contentType=$contentType"
        )
        // Returns the task at once while the transfer continues asynchronously. A task rejected
        // for its custom name comes back already FAIL.
        return doUpload(uri, null, targetDirectory, accessControl, contentType, customFileName)
    }

    fun uploadFile(
        filePath: String,
        targetDirectory: String?,
        accessControl: UploadAccessControl,
        contentType: String?,
        customFileName: String?
    ): UploadTask {
        QuasaFenLogger.logInfo(
            logTag,
            "upload() filePath=$filePath, targetDir=$targetDirectory, accessControl=$accessControl, contentType=$contentType"
        )
        // Follows the same path as upload, with a local file path in place of a Uri; the path is
        // kept in the task's message field.
        return doUpload(null, filePath, targetDirectory, accessControl, contentType, customFileName)
    }

    /**
     * Serves both first starts and retries; a null task does nothing.
     */
    suspend fun uploadTask(uploadTask: UploadTask?) {
        if (uploadTask == null) return
        if (uploadTask.resumeOffset > 0) {
            // A positive resumeOffset, set by onFail for a retry, delays the restart. The status
            // is checked again afterwards because the task may have been suspended, failed or
            // canceled during the wait.
            delay(uploadTask.resumeOffset)

            if (uploadTask.status == SUSPENDED || uploadTask.status == FAIL) {
                sendingQueue.remove(uploadTask)
                waitingQueue.remove(uploadTask)
                // Removing before adding leaves a single copy at the tail of waitingQueue and
                // frees the sending slot for tryNextTask.
                waitingQueue.add(uploadTask)
                tryNextTask()
                return
            }

            if (uploadTask.status == CANCELED) {
                tryNextTask()
                return
            }
        }

        QuasaFenLogger.logDebug(logTag, "uploadTask() try next task. taskId=${uploadTask.taskId}")
        // Marks the task UPLOADING, which also zeroes resumeOffset through changeStatus, and
        // stamps updatedAt for the elapsed and cost figures.
        changeStatusById(uploadTask.taskId, UPLOADING)
        uploadTask.updatedAt = System.currentTimeMillis()

        // isVoucherValid returns true for a missing or expired voucher. In that case old
        // chunkQueue entries are cleared and the transfer starts fresh; an unexpired voucher
        // resumes through attachPassWay.
        if (isVoucherValid(uploadTask.voucher)) {
            uploadTask.chunkQueue.clear()
            startUpload(uploadTask)
        } else {
            attachPassWay(uploadTask)
        }
    }

    /**
     * 添加状态机监听
     * @param listener
     */
    fun addStatusObserver(listener: StatusListener) {
        // Adds to the shared list under the empty-string key, so the listener hears about every
        // task. Adding the same listener twice delivers every event twice.
        val observers = statusObservers[""]
        if (observers == null) {
            val listeners = ConcurrentLinkedQueue<StatusListener>()
            listeners.add(listener)
            statusObservers[""] = listeners
        } else {
            statusObservers[""]?.add(listener)
        }
    }

    /**
     * Progress counterpart of addStatusObserver, using the same empty-string key.
     */
    fun addProgressObserver(observer: ProgressObserver) {
        val observers = progressObservers[""]
        if (observers == null) {
            val listeners = ConcurrentLinkedQueue<ProgressObserver>()
            listeners.add(observer)
            progressObservers[""] = listeners
        } else {
            progressObservers[""]?.add(observer)
        }
    }

    /**
     * 取消上传，任务直接出队列，并触发状态改变回调
     * @param taskId
     */
    fun cancel(taskId: String) {
        QuasaFenLogger.logInfo(logTag, "cancel() taskId=$taskId")
        // Searches waitingQueue, then sendingQueue, then storage, and stops at the first match. An
        // id found nowhere is answered with INVALID, code -201.
        launch {
            waitingQueue.forEach { task ->
                if (taskId == task.taskId) {
                    changeStatusById(taskId, CANCELED, false)
                    waitingQueue.remove(task)
                    // If a handle is registered, its onFinish is called; if not, policy.startTask
                    // receives the task instead.
                    passWays.remove(taskId)?.onFinish(task, this@UploadManager)
                        ?: policy.startTask(task, this@UploadManager)
                    clearTaskState(taskId)
                    return@launch
                }
            }
            // Removing a sending task frees a slot, but this method does not call tryNextTask.
            sendingQueue.forEach { task ->
                if (taskId == task.taskId) {
                    changeStatusById(taskId, CANCELED, false)
                    sendingQueue.remove(task)
                    passWays.remove(taskId)?.onFinish(task, this@UploadManager)
                        ?: policy.startTask(task, this@UploadManager)
                    clearTaskState(taskId)
                    return@launch
                }
            }
            // A task known only to storage has no queue entry, so changeStatus is applied to the
            // stored copy.
            storage?.queryTask(taskId)?.let { task ->
                changeStatus(task, CANCELED, false)
                policy.startTask(task, this@UploadManager)
                clearTaskState(taskId)
                return@launch
            }
            statusNotify(taskId, INVALID.message(-201, "task not exist"), false)
        }
    }

    /**
     * Does the same cleanup as the end of removeTask, for a task already taken off its queue.
     */
    private fun clearTaskState(taskId: String) {
        statusObservers.remove(taskId)
        progressObservers.remove(taskId)
        storage?.countTask(taskId)
    }

    /**
     * Status, persistence and notification change only when the status differs. resumeOffset is
     * still zeroed and a report is still sent, even for a repeated status. SUCCESS and FAIL reset
     * failedCount.
     */
    fun changeStatus(task: UploadTask?, status: UploadStatus, reserve: Boolean = false) {
        QuasaFenLogger.logDebug(logTag, "changeStatus() taskId=${task?.taskId}, status=$status")
        // A null task counts as different, so its status is persisted and notified under the empty
        // id. changeStatusById with an unknown id reaches this case.
        if (task?.status != status) {
            task?.status = status
            storage?.updateStatus(task?.taskId ?: "", status)
            statusNotify(task?.taskId ?: "", status, reserve)
        }
        task?.resumeOffset = 0
        if (status == SUCCESS || status == FAIL) {
            task?.apply { failedCount.set(0) }
        }

        // Reports the task's counters; a null task sends an empty id and zeros.
        UploadEventReporter.instance.reportTaskStatus(
            config.appId,
            config.hostAPP,
            task?.taskId ?: "",
            task?.errorReason,
            status.ordinal,
            task?.attempts ?: 0,
            task?.chunkQueue?.size ?: 0,
            "${task?.waitChunkQueue?.get() ?: 0}/${task?.attempts ?: 0}",
            task?.getCosFileInfo()?.fileSize ?: 0L,
            task?.totalBytes ?: 0L,
            System.currentTimeMillis() - (task?.startTime ?: 0L),
            task?.uploadedBytes ?: 0L,
            status.code,
            status.code,
            status.msg
        )
    }

    /**
     * Searches waitingQueue, then sendingQueue, so a task found in both resolves to the sending
     * copy. With no match, null is passed to changeStatus.
     */
    fun changeStatusById(taskId: String, status: UploadStatus, reserve: Boolean = false) {
        var uploadTask: UploadTask? = null
        waitingQueue.forEach { task ->
            if (task.taskId == taskId) {
                uploadTask = task
            }
        }
        sendingQueue.forEach { task ->
            if (task.taskId == taskId) {
                uploadTask = task
            }
        }
        changeStatus(uploadTask, status, reserve)
    }
}
