/*
 * Queues log-archive upload tasks and sends them one at a time over OkHttp, and also offers a
 * blocking path for instant reports. enqueue adds a task to pendingTasks and calls drainQueue,
 * which checks connectivity and the circuit breaker, takes the newest task and calls doUpload.
 * doUpload validates the header, file and MD5, then posts the file asynchronously; its callback
 * either frees the slot on an accepted rcode or routes to handleFailure. runningCount is the
 * shared slot counter, and each path that ends a task calls onTaskFinished. Network recovery and
 * retries are scheduled through the delegate's handler mH.
 */
package com.dorvinia.cylavik.rds.upload

import android.net.NetworkCapabilities
import com.google.gson.JsonSyntaxException
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.NetStateWatcher
import com.dorvinia.cylavik.rds.delegate.RDSAgentDelegate
import com.dorvinia.cylavik.rds.upload.circuitbreaker.CircuitBreakerListener
import com.dorvinia.cylavik.rds.upload.circuitbreaker.RDSCircuitBreaker
import com.dorvinia.cylavik.rds.util.RdsLog
import com.dorvinia.cylavik.rds.util.fileMd5
import com.dorvinia.cylavik.rds.util.gson
import app.network2.NetworkConfig
import app.transaction.HexUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import solnetec.RdsHeader
import model.RdsResponse
import java.io.IOException
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

class RDSSender {
    /**
     * With a limit of one, runningCount stays at 0 or 1 in normal flow, so uploads run strictly
     * one after another.
     */
    private val maxConcurrentUploads = 1
    /**
     * Incremented in drainQueue for each started task and decremented only by onTaskFinished; a
     * backoff retry keeps the slot held.
     */
    private val runningCount = AtomicInteger(0)
    /**
     * Set when drainQueue gives up for lack of network; the watcher schedules a new drain only
     * while this flag is set.
     */
    private val waitingForNetwork = AtomicBoolean(false)

    /**
     * Counts consecutive failures across tasks; it is reset to 0 on an accepted response and
     * compared with maxFailureCount in handleFailure.
     */
    private var failureCount = 0
    private var listener: UploadListener? = null

    /**
     * Tasks are taken from the tail, so the newest goes first; failed tasks are put back at the
     * head so they are tried last.
     */
    private val pendingTasks = LinkedList<UploadTask>()
    private val retryTasks = LinkedList<UploadTask>()

    /**
     * Looked up on each access, so it is null until RDSCircuitBreaker has an instance.
     */
    private val circuitBreaker: CircuitBreakerListener?
        get() = RDSCircuitBreaker.getInstance()

    init {
        // 监听网络状态变化
        NetStateWatcher.addNetWatcher { isConnected ->
            when {
                // Only a reconnect that follows an aborted drain does anything; the flag is
                // cleared before posting, so further reconnect events add no drains until another
                // drain aborts.
                isConnected && waitingForNetwork.get() -> {
                    // 网络恢复后随机延迟再上传
                    val delay = getRetryDelayMs()
                    RdsLog.debug(TAG, "网络恢复，随机延迟 ${delay / 1000}s 后尝试上传")
                    waitingForNetwork.set(false)
                    // If mH is null, no drain is scheduled and pending tasks wait for the next
                    // enqueue.
                    RDSAgentDelegate.instance.mH?.postDelayed({ drainQueue() }, delay)
                }
            }
        }
    }

    fun setListener(l: UploadListener?) { this.listener = l }

    /**
     * retryCount is incremented before this is called, so the first retry waits 2 s, the second 4
     * s and every later one 8 s.
     */
    fun getBackoffDelay(index: Int): Long {
        return when (index) {
            1 -> 2000L
            2 -> 4000L
            else -> 8000L
        }
    }

    // 附加调试标记参数
    private fun resolveUrl(url: String, debug: Boolean): HttpUrl.Builder? {
        // Yields null when the URL cannot be parsed; otherwise the debug flag is added as the
        // query value true or false.
        return url.toHttpUrlOrNull()?.newBuilder()?.addQueryParameter("flash_debug_model_enable", debug.toString())
            ?: url.toHttpUrlOrNull()?.newBuilder()
    }

    /**
     * 网络恢复后随机延迟的范围（秒）
     */
    private fun getRetryConfig() = RDSAgentDelegate.instance.rdsConfig.retryDelayRange

    private fun getRetryDelayMs(): Long {
        // Picks a random whole number of seconds from the configured range and converts it to
        // milliseconds, e.g. a pick of 5 gives 5000.
        return getRetryConfig().random(Random.Default) * 1000L
    }

    /**
     * Synchronized on the sender so the slot check and pendingTasks access are not raced by
     * enqueue, handleFailure or a posted drain.
     */
    @Synchronized
    fun drainQueue() {
        // 检查网络状态
        val watcher = NetStateWatcher
        val isConnected = watcher.isConnected()
        // When offline, the flag makes the network watcher resume the queue on reconnect instead
        // of polling.
        if (!isConnected) {
            RdsLog.info("无网络，等待网络恢复再上传")
            waitingForNetwork.set(true)
            return
        }
        // 如果程序处于后台要确保有网络
        if (AppStateWatcher.isForeground == false) {
            // 缺少 NET_CAPABILITY_VALIDATED 能力时视为可能无网络
            val capabilities = watcher.getCapabilities()
            // If capabilities are unknown (null) the upload proceeds; only a known network without
            // validation blocks it while in the background.
            if (capabilities != null && !capabilities.contains(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                RdsLog.info("后台可能无网络（没有NetworkCapabilities.NET_CAPABILITY_VALIDATED能力），等待网络恢复再上传")
                waitingForNetwork.set(true)
                return
            }
        }

        val cb: CircuitBreakerListener? = circuitBreaker
        // Without a breaker nothing is sent and waitingForNetwork stays unset, so only a later
        // enqueue tries again.
        if (cb == null) {
            RdsLog.warn("熔断器未初始化，正常不应该执行该逻辑")
            return
        }
        // isTripped is true while uploads may run: normal status, or the breaker disabled.
        if (!cb.isTripped) {
            RdsLog.info("已处于熔断状态，暂不启动上传")
            return
        }

        // 从等待队列中获取任务执行上传：最多同时执行 maxConcurrentUploads 个任务
        while (runningCount.get() < maxConcurrentUploads && pendingTasks.isNotEmpty()) {
            try {
                // 取出任务并将 runningCount 加一
                val uploadTask = pendingTasks.removeLast()
                runningCount.incrementAndGet()
                try {
                    doUpload(uploadTask)
                } catch (ex: Exception) {
                    RdsLog.error(TAG, "error when realUpload()", ex)
                    // doUpload threw before its own exit paths ran, so the slot is released here,
                    // which also triggers another drain.
                    onTaskFinished()
                }
            } catch (ex: Exception) {
                if (ex is NoSuchElementException) {
                    break
                }
                // 计数减一
                RdsLog.error(TAG, "error when notifyTaskRunning()", ex)
                onTaskFinished()
            }
        }
    }

    @Synchronized
    fun enqueue(task: UploadTask?) {
        if (task != null) {
            pendingTasks.add(task)
            drainQueue()
        }
    }

    // 任务执行上传
    private fun doUpload(task: UploadTask) {
        val header = task.rdsFile.readHeader()

        // Each early exit below frees the slot and reports a non-retryable finish (last argument
        // false) with ERROR_HEADER.
        if (header.isNullOrEmpty()) {
            onTaskFinished()
            RdsLog.logFailure(TAG, "upload ------ 头文件信息读取失败：${task.rdsFile}")
            listener?.onFinish(task, "头文件信息读取失败", ERROR_HEADER, false)
            return
        }

        // 读取文件前确保 logFile 是有效且存在的
        val file = task.rdsFile.logFile

        // 判断文件是否存在
        val exist = file.exists()
        // A missing or zero-length log file is not uploaded.
        if (!exist || file.length() <= 0) {
            RdsLog.info(TAG, "upload ------ 文件为空：${task.rdsFile}")
            onTaskFinished()
            listener?.onFinish(task, "文件为空", ERROR_HEADER, false)
            return
        }

        val path = file.path
        val md5 = fileMd5(path)

        if (md5 == null || md5.isEmpty()) {
            RdsLog.info(TAG, "upload ------ 文件 MD5 信息读取失败：${task.rdsFile}")
            onTaskFinished()
            listener?.onFinish(task, "文件 MD5 信息读取失败", ERROR_HEADER, false)
            return
        }
        val urlString = RDSAgentDelegate.instance.rdsEnvConfig.getHost() + "/v2/postArchive"
        val urlBuilder = resolveUrl(urlString, RDSAgentDelegate.instance.debug)
        val httpUrl = urlBuilder?.build()
        if (httpUrl == null) {
            RdsLog.info(TAG, "upload ------ URL 解析失败：$urlString")
            onTaskFinished()
            listener?.onFinish(task, "URL 解析失败", ERROR_HEADER, false)
            return
        }
        // The log file itself is sent as the raw request body.
        val fileBody = RequestBody.create("application/octet-stream".toMediaType(), file)

        val requestBuilder = Request.Builder()
            .addHeader("Content-Type", "application/octet-stream")
            .addHeader("RDSInfo", header)
            .addHeader("RDSMD5", md5)
            .post(fileBody)
            .url(httpUrl)
            .build()
        // Recorded on the task before sending so listeners and logs see the values used for this
        // attempt.
        task.md5 = md5
        task.url = httpUrl.toString()
        RdsLog.info(TAG, "upload ------ host = ${requestBuilder.url.host}")
        RdsLog.debug(
            TAG,
            "upload ------\n rdsInfo:" + header +
                    "\n rdsmd5:" + md5 +
                    "\n file:" + file.name
        )
        val client = NetworkConfig.getHttpClient()
        val call = client.newCall(requestBuilder)
        // onStart fires on every attempt, including backoff retries, because handleFailure calls
        // doUpload again.
        listener?.onStart(task)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Transport errors use error code 0 and are also reported to the breaker.
                handleFailure(task, e.javaClass.name + ": " + (e.message ?: "IOException"), 0)
                circuitBreaker?.onFailure(null, e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Every HTTP response, successful or not, is passed to the breaker, which judges
                // it from the response.
                circuitBreaker?.onFailure(response, null)
                if (!response.isSuccessful) {
                    val result = "response code: " + response.code + ", message: " + response.message
                    // The body is closed here because this path does not read it.
                    response.close()
                    handleFailure(task, result, 0)
                } else {
                    val body = response.body
                    val result = body?.string()
                    RdsLog.info(TAG, "\u4E0A\u4F20\u8FD4\u56DE\uFF1A$result")
                    val uploadResponse: RdsResponse?
                    try {
                        // A null body string makes gson return null, which leads to the null-rcode
                        // failure branch below.
                        uploadResponse = gson.fromJson(result, RdsResponse::class.java)
                    } catch (e: JsonSyntaxException) {
                        RdsLog.error(TAG, "parse upload response error", e)
                        handleFailure(
                            task,
                            "parse upload response error: " + e.message,
                            ERROR_BODY
                        )
                        return
                    }
                    val code = uploadResponse?.rcode
                    val msg = uploadResponse?.msg
                    // rcode 0 or 3 counts as accepted; anything else, including a null rcode, is a
                    // failure with ERROR_BODY.
                    if (arrayOf<Int?>(0, 3).contains(code)) {
                        // Acceptance ends the failure streak and frees the slot so the next
                        // pending task starts.
                        failureCount = 0
                        onTaskFinished()
                        if (listener != null) {
                            listener!!.onError(task)
                        }
                    } else {
                        val result = "rcode: " + code + ", msg: " + msg
                        handleFailure(task, result, ERROR_BODY)
                    }
                }
            }
        })
    }

    /**
     * act=false releases the slot without starting another upload; the default drains the queue
     * again.
     */
    private fun onTaskFinished(act: Boolean = true) {
        runningCount.decrementAndGet()
        if (act) {
            drainQueue()
        }
    }

    @Synchronized
    private fun handleFailure(task: UploadTask, result: String, errorCode: Int) {
        failureCount++
        val delegate = RDSAgentDelegate.instance

        // Too many consecutive failures park the task at the head and release the slot without
        // draining, so sending pauses until the next enqueue or drain; e.g. with maxFailureCount 3
        // the fourth consecutive failure parks the task.
        if (failureCount > delegate.rdsConfig.maxFailureCount) {
            pendingTasks.addFirst(task)
            onTaskFinished(false)
        } else {
            // The same task is retried after the backoff while keeping its slot, so no other task
            // starts meanwhile.
            if (task.retryCount < delegate.rdsConfig.maxRetryCount) {
                task.retryCount++
                delegate.mH?.postDelayed({
                    doUpload(task)
                }, getBackoffDelay(task.retryCount))
            } else {
                // Once retries are used up, after 3 s the slot is released and a drain runs before
                // the task is put back at the head, so a later drain picks it up.
                delegate.mH?.postDelayed({
                    onTaskFinished()
                    pendingTasks.addFirst(task)
                    retryTasks.add(task)
                }, 3000L)
            }
        }
        // Reported as retryable (true) in every branch above.
        listener?.onFinish(task, result, errorCode, true)
        RdsLog.info(
            TAG,
            "upload ------ 上传失败，" + task.rdsFile +
                    "，重试次数" + task.retryCount +
                    "，总失败次数" + failureCount +
                    "，当前执行的任务个数：" + runningCount
        )
    }

    /**
     * Sends content synchronously on the calling thread and returns true only for a successful
     * HTTP status with rcode 0 or 3; it uses neither the queue nor the slot counter.
     */
    fun reportInstant(content: String): Boolean {
        // 发送实时打点
        try {
            val rdsInfo = RdsHeader.getInstance().toString()
            val contentBody = RequestBody.create("text/plain".toMediaType(), content)
            val urlString =
                RDSAgentDelegate.instance.rdsEnvConfig.getHost() + "/v2/postInstant"

            val urlBuilder =
                resolveUrl(urlString, RDSAgentDelegate.instance.debug)
            val httpUrl = urlBuilder?.build()

            if (httpUrl == null) {
                RdsLog.info(TAG, "upload ------ URL 解析失败：$urlString")
                return false
            }

            val request = Request.Builder()
                .post(contentBody)
                .addHeader("RDSInfo", rdsInfo)
                .addHeader("RDSMD5", HexUtil.md5(content))
                .url(httpUrl)
                .build()

            val httpClient = NetworkConfig.getHttpClient()
            val call = httpClient.newCall(request)
            RdsLog.debug("request: $request")
            val response = call.execute()

            val result = response.body?.string()
            RdsLog.debug("实时打点返回：$result")
            circuitBreaker?.onFailure(response, null)
            val post: Boolean
            if (response.isSuccessful) {
                val uploadResponse = try {
                    gson.fromJson(result, RdsResponse::class.java)
                } catch (e: JsonSyntaxException) {
                    RdsLog.logFailure(TAG, "result:$result")
                    RdsLog.error(TAG, e.message ?: "JsonSyntaxException", e)
                    // An unparsable body is mapped to rcode -1, which yields false.
                    RdsResponse(-1, null)
                }

                val code = uploadResponse.component1()
                post = code in arrayOf(0, 3)
            } else {
                RdsLog.logFailure(TAG, "response code: " + response.code + ", message: " + response.message)
                post = false
            }

            return post
        } catch (t: Throwable) {
            RdsLog.error(TAG, t.javaClass.name + ": " + (t.message ?: "IOException"), t)
            // Any throwable, including I/O errors from execute, is reported to the breaker and
            // yields false.
            circuitBreaker?.onFailure(null, t)
            return false
        }
    }

    companion object {
        private const val TAG = "RDSSender"
        /**
         * Error codes passed to UploadListener.onFinish; transport failures use 0.
         */
        const val ERROR_HEADER: Int = 2
        const val ERROR_BODY: Int = 1
    }
}
