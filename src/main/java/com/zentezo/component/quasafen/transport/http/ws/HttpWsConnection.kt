/*
 * Multiplexes request tasks over one OkHttp WebSocket: each task gets a sequence number, waits in
 * a queue, is sent once the socket is OPEN, and is resumed when an incoming message yields a
 * matching sequence. The state flow drives the lifecycle: tryEstablishConnection moves IDLE to
 * CONNECTING, the listener callbacks set OPEN, CLOSING or CLOSED, and the collector in init turns
 * OPEN into a send attempt and CLOSED back into IDLE. Per-task bookkeeping (continuation,
 * sequence, timeout job) lives in the task's extras. Every outcome (response, timeout, cancel,
 * disconnect) goes through resumeWith, which clears the continuation so later outcomes for the
 * same task only log a warning.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.cancelled
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException
import com.zentezo.component.quasafen.transport.interfaces.UnrecoverableException
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState
import com.zentezo.component.quasafen.transport.interfaces.protocol.ws.WebsocketCloseException
import dispatcher.DispatcherProvider
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import quasafen.report.QuasaFenLogger
import app.network.OkHttpClientHolder
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import websocket.WebsocketStateInfo
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Listener for a single socket to url; the same instance receives the callbacks for every socket
 * it opens.
 */
class HttpWsConnection(
    val url: String
) : WebSocketListener() {

    /**
     * True only during one send pass inside the lock; a trySendData that sees it returns without
     * sending.
     */
    private var sending = false

    /**
     * Assigned by tryEstablishConnection; disconnect checks isInitialized before closing it.
     */
    private lateinit var webSocket: WebSocket

    val state = MutableStateFlow(WebsocketStateInfo(WebsocketState.IDLE))
    val sequenceCounter = MutableStateFlow(0)

    /**
     * Tasks registered by execute but not yet sent, taken in FIFO order by removeAt(0).
     */
    private var waitingTasks = ArrayList<Task>()

    /**
     * Caps tasks that are sent but unanswered: once receivingTasks holds 6, trySendData leaves the
     * rest queued.
     */
    private var maxReceivingTaskCount = 6

    /**
     * Sent tasks whose continuation is still set; onReceiveData looks up responses only here.
     */
    private var receivingTasks = ArrayList<Task>()

    /**
     * Guards both task lists, sending and nextId.
     */
    private val mutex = Mutex()

    /**
     * Starts at 1 and is read then incremented under the lock, so the first task gets 1, the
     * second 2.
     */
    private var nextId = 1L

    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines in this scope.
     */
    private val scope = CoroutineScope(context = DispatcherProvider.ioContext() + SupervisorJob())

    init {
        // 监听连接状态变化
        scope.launch(Dispatchers.Default) {
            // Writing IDLE from inside the collector makes a closed connection reusable; execute's
            // CLOSING/CLOSED branch waits for exactly that IDLE.
            state.collect { stateInfo ->
                when (stateInfo.state) {
                    WebsocketState.OPEN -> {
                        trySendData()
                    }
                    WebsocketState.CLOSED -> {
                        state.value = WebsocketStateInfo(WebsocketState.IDLE)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Suspends until the task is resolved; failures come back as Result.failure instead of being
     * thrown. The task is queued first, then a connection is ensured, then the continuation is
     * registered.
     */
    suspend fun execute(task: Task): Result<HttpResponseBase> {
        withContext(DispatcherProvider.ioContext()) {
            mutex.withLock {
                setSequence(task, nextId)
                nextId++
                waitingTasks.add(task)
            }
            // CONNECTING falls into the empty branch: the task just stays queued until onOpen sets
            // OPEN and the collector sends.
            when (state.value.state) {
                WebsocketState.IDLE -> {
                    // 建立链接
                    tryEstablishConnection(task)
                }
                WebsocketState.OPEN -> {
                    trySendData()
                }
                WebsocketState.CLOSING, WebsocketState.CLOSED -> {
                    // 等待关闭进入IDLE状态
                    state.first {
                        it.state == WebsocketState.IDLE
                    }
                    tryEstablishConnection(task)
                }
                else -> {
                }
            }
        }

        // The continuation is stored before trySendData runs, because a send pass puts a task with
        // no continuation back at the queue head and skips it.
        val result = suspendCancellableCoroutine<Result<HttpResponseBase>> { con ->
            setCancellableCoroutine(task, con)
            trySendData()
            // A task cancelled before it got here is failed at once and gets no cancellation
            // handler or timeout.
            if (task.cancelled) { // 如果任务已被取消，则直接返回
                this@HttpWsConnection.resumeWith(task, Result.failure(TaskCancelledException("cancel")))
            } else {
                // The handler may run in any context, so the cleanup is launched into scope
                // instead of done inline.
                con.invokeOnCancellation {
                    scope.launch {
                        QuasaFenLogger.logDebug(TAG, "task(${task.taskId}) cancel invoke")
                        this@HttpWsConnection.resumeWith(task, Result.failure(TaskCancelledException("cancel")))
                    }
                }

                // 如果有超时配置，则进行超时超时逻辑
                (task.request.validTimeInterval)?.toLong()?.let { timeoutMills ->
                    QuasaFenLogger.logInfo(TAG, "task(${task.taskId}) set timeout: $timeoutMills")
                    // Runs in the task's own scope. With validTimeInterval 5000, the task fails
                    // with TimeoutException after 5 s unless resumeWith cancels this job first.
                    val job = task.scope.async {
                        delay(timeoutMills) // 延迟给定的超时时间
                        this@HttpWsConnection.resumeWith(task, Result.failure(TimeoutException("http websocket timeout")))
                    }
                    setTimeoutJob(task, job)
                }
            }
        }

        // Runs after this task is resolved, giving the queue another send attempt once a receiving
        // slot may have freed.
        scope.launch {
            trySendData()
        }

        QuasaFenLogger.logDebug(TAG, "task execute returned: ${task.taskId}")
        return result
    }

    private fun getCancellableCoroutine(task: Task): CancellableContinuation<Result<HttpResponseBase>>? {
        return task.getExtra(KEY_CANCELLABLE_COROUTINE) as CancellableContinuation<Result<HttpResponseBase>>?
    }

    private fun getSequence(task: Task): Long? {
        return task.getExtra(KEY_SEQUENCE) as Long?
    }

    private fun getTimeoutJob(task: Task): Job? {
        return task.getExtra(KEY_TIMEOUT_JOB) as Job?
    }

    /**
     * The request extracts the sequence from the payload. A reply for a task that is not yet in
     * receivingTasks matches nothing and is only logged.
     */
    private fun onReceiveData(data: String) {
        scope.launch(Dispatchers.Default) {
            val task = mutex.withLock {
                receivingTasks.firstOrNull { task ->
                    (task.request as HttpRequest).invokeHttpWsGetRecSeq(data) == getSequence(task)
                }
            }

            if (task == null) {
                QuasaFenLogger.logWarn(TAG, "onReceiveData, task is null, data: $data")
                return@launch
            }

            // The response is parsed outside the lock.
            val httpResponse = (task.request as HttpRequest).invokeHttpWsOnResponse(data)
            this@HttpWsConnection.resumeWith(task, Result.success(httpResponse))
        }
    }

    private fun setCancellableCoroutine(task: Task, coroutine: CancellableContinuation<Result<HttpResponseBase>>?) {
        task.putExtra(KEY_CANCELLABLE_COROUTINE, coroutine)
    }

    private fun setSequence(task: Task, seq: Long?) {
        task.putExtra(KEY_SEQUENCE, seq)
    }

    private fun setTimeoutJob(task: Task, timeout: Job?) {
        task.putExtra(KEY_TIMEOUT_JOB, timeout)
    }

    /**
     * Runs asynchronously. The continuation's value is itself a Result, so the outcome is wrapped
     * in success and the caller receives failures as values.
     */
    private fun resumeWith(task: Task, result: Result<HttpResponseBase>) {
        scope.launch {
            mutex.withLock {
                if (getCancellableCoroutine(task) == null) {
                    QuasaFenLogger.logWarn(TAG, "null coroutine task(${task.taskId}) resumeWith: $result")
                } else {
                    QuasaFenLogger.logDebug(TAG, "task(${task.taskId}) resumeWith: $result")
                }

                // Cancelling the timeout before resuming keeps a pending timer from resolving the
                // task a second time.
                getTimeoutJob(task)?.cancel()
                getCancellableCoroutine(task)?.resumeWith(
                    result = Result.success(result)
                )

                (task.getExtra(KEY_TIMEOUT_JOB) as Job?)?.cancel()
                setCancellableCoroutine(task, null)
                waitingTasks.remove(task)
                receivingTasks.remove(task)
            }
        }
    }

    /**
     * Opens the socket with no task tag, so onOpen reports no listener events.
     */
    fun preconnect() = tryEstablishConnection()

    /**
     * Does nothing unless the state is IDLE. The optional task is attached as a request tag so
     * onOpen can report DNS and connect events to its listener.
     */
    fun tryEstablishConnection(task: Task? = null) {
        QuasaFenLogger.logInfo(TAG, "enter tryEstablishConnection, connection state ${state.value}")

        // 只有 IDLE 才可以建立链接
        if (state.value.state != WebsocketState.IDLE) {
            return
        }

        // 进入 CONNECTING
        state.value = WebsocketStateInfo(WebsocketState.CONNECTING)

        // Derives a client from the shared one with a 10 s ping interval, leaving the shared
        // client unchanged.
        val okHttpClient = OkHttpClientHolder.client.newBuilder()
            .pingInterval(10_000, TimeUnit.MILLISECONDS)
            .build()

        val request = Request.Builder()
            .url(url)
            .tag(Task::class.java, task)
            .header("Sec-WebSocket-Protocol", "lthrift")
            .build()
        QuasaFenLogger.logInfo(TAG, "tryEstablishConnection: $url")
        webSocket = okHttpClient.newWebSocket(request, this)
    }

    /**
     * Each pass sends at most one task, then launches another pass. This repeats until the socket
     * is not OPEN, the queue is empty or the receiving limit is reached.
     */
    private fun trySendData() {
        scope.launch { mutex.withLock {
            QuasaFenLogger.logInfo(TAG, "trySendData: ${sending}, state.value: ${state.value.state.name}, waitingTasks.size: ${waitingTasks.size}")
            if (sending) {
                // 当前在发送中，不进行发送
                return@launch
            }

            // 如果不是open状态，则不进行发送
            if (state.value.state != WebsocketState.OPEN) {
                return@launch
            }

            // 等发送任务列表为空，则不进行发送
            if (waitingTasks.isEmpty()) {
                return@launch
            }

            // 如果接收中的任务已经超过最大数量，则不进行发送
            if (receivingTasks.size >= maxReceivingTaskCount) {
                QuasaFenLogger.logInfo(TAG, "trySendData, receivingTasks.size >= maxReceivingTaskCount, ${receivingTasks.size}")
                return@launch
            }

            sending = true

            // 从发送任务列表中获取第一个任务
            val task = waitingTasks.removeAt(0)
            // 该任务没有注册协程，则不进行发送
            if (getCancellableCoroutine(task) == null) {
                // Reinserting at index 0 keeps queue order until execute registers this task's
                // continuation.
                waitingTasks.add(0, task)
                sending = false
                return@launch
            }
            val request = task.request as HttpRequest

            val sequence = getSequence(task)

            if (sequence == null) {
                QuasaFenLogger.logError(TAG, "trySendData, sequence is null")
                // A task without a sequence could never be matched to a reply, so it is failed
                // instead of sent.
                this@HttpWsConnection.resumeWith(task, Result.failure(UnrecoverableException("sequence is null")))
            } else {
                task.eventListener.requestHeadersStart(task)
                // 构造发送数据
                val data = withContext(Dispatchers.IO) {
                    request.invokeHttpWsGenerateSendData(request, sequence)
                }

                QuasaFenLogger.logInfo(TAG, "trySendData, final data: $data")
                // The send is handed to the network scope and not awaited, so the next log line
                // only means it was handed off.
                DispatcherProvider.networkScope().launch {
                    this@HttpWsConnection.webSocket.send(data)
                }
                QuasaFenLogger.logInfo(TAG, "trySendData, send data success")
                task.eventListener.requestBodyEnd(task, data.length.toLong())
            }

            sending = false

            // Only a task that is still unresolved is tracked for a reply. One resolved meanwhile
            // (for example by cancel) is dropped here.
            if (getCancellableCoroutine(task) != null) {
                // 还有回调，说明请求还没成功，加入接收列表
                QuasaFenLogger.logDebug(TAG, "add task(${getSequence(task)}) to receivingTasks")
                receivingTasks.add(task)
            }

            // 发完后自动触发继续发
            trySendData()
        } }
    }

    /**
     * CLOSED carries the close code and reason; the init collector then resets the state to IDLE.
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        QuasaFenLogger.logInfo(TAG, "onClosed: $url")
        super.onClosed(webSocket, code, reason)
        state.value = WebsocketStateInfo(WebsocketState.CLOSED, WebsocketCloseException(code, reason))
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        QuasaFenLogger.logInfo(TAG, "onClosing: $url")
        super.onClosing(webSocket, code, reason)
        state.value = WebsocketStateInfo(WebsocketState.CLOSING, WebsocketCloseException(code, reason))
    }

    /**
     * A failure is treated like a close: CLOSED carries the throwable, and the collector then
     * resets to IDLE for the next connection.
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        QuasaFenLogger.logInfo(TAG, "onFailure: $url, ${t.stackTraceToString()}")
        super.onFailure(webSocket, t, response)
        state.value = WebsocketStateInfo(WebsocketState.CLOSED, t)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        QuasaFenLogger.logInfo(TAG, "onMessage: $text")
        super.onMessage(webSocket, text)
        this.onReceiveData(text)
    }

    /**
     * Binary frames are decoded as UTF-8 and matched the same way as text frames.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        scope.launch(Dispatchers.Default) {
            val text = bytes.utf8()
            this@HttpWsConnection.onReceiveData(text)
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        QuasaFenLogger.logInfo(TAG, "onOpen: $url")
        // Setting OPEN lets the init collector flush the queued tasks.
        state.value = WebsocketStateInfo(WebsocketState.OPEN)
        webSocket.request().tag(Task::class.java)?.let { task ->
            task.eventListener.dnsEnd(task, webSocket.request().url.toString(), null)
            task.eventListener.connectEnd(task, null, null, null)
        }
    }

    /**
     * Returns right away; the task is failed with TaskCancelledException asynchronously.
     */
    suspend fun cancel(task: Task) {
        scope.launch {
            this@HttpWsConnection.resumeWith(task, Result.failure(TaskCancelledException("cancel")))
        }
    }

    /**
     * Fails every waiting and receiving task with t, or with a connection-closed error when t is
     * null, then closes with normal-closure code 1000. The close callbacks then take the state
     * through CLOSED back to IDLE.
     */
    suspend fun disconnect(t: Throwable?) {
        QuasaFenLogger.logInfo(TAG, "${url}: disconnect: ${t}")

        withContext(DispatcherProvider.ioContext()) {
            mutex.withLock {
                (waitingTasks + receivingTasks).forEach {
                    this@HttpWsConnection.resumeWith(it, Result.failure(t ?: TaskCancelledException("connection closed")))
                }
                // The lists are cleared here, so the removals that resumeWith queues find nothing
                // left.
                waitingTasks.clear()
                receivingTasks.clear()
            }

            if (this@HttpWsConnection::webSocket.isInitialized) webSocket.close(1000, "OK")

            scope.launch {
                QuasaFenLogger.logInfo(TAG, "disconnect finished: $url")
            }
        }
    }



    companion object {
        private const val TAG = "HttpWsConnection"

        /**
         * Keys under which per-task bookkeeping is stored in the task's extras.
         */
        private const val KEY_CANCELLABLE_COROUTINE = "http_ws_cancellable_coroutine"
        private const val KEY_SEQUENCE = "http_ws_sequence"
        private const val KEY_TIMEOUT_JOB = "http_ws_timeout_job"
    }

}
