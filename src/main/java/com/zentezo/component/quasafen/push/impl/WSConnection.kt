/*
 * Runs one push websocket connection. It sends JSON requests tagged with a sequence number and
 * suspends each caller until one of three things happens: a reply with the same seq arrives, a
 * timeout fires, or the connection closes. Each outgoing request registers a PushRespParser in
 * pendingRequests under its Seq. Incoming text or binary frames go to parseEvent, which first
 * tries to match a seq and otherwise treats the frame as a push for pushMsgListener, acking it
 * when asked. A heartbeat loop and app-state/doze watchers add traffic, and
 * cancelHeartBeatAndClearData tears all of this down once, failing every request still pending.
 */
package com.zentezo.component.quasafen.push.impl

import android.os.SystemClock
import android.util.Base64
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zentezo.component.basetool.common.deviceidle.DozeState
import com.zentezo.component.quasafen.base.addStateListener
import com.zentezo.component.quasafen.base.addStateWatcher
import com.zentezo.component.quasafen.base.isStateWatcherActive
import com.zentezo.component.quasafen.base.isStateWatcherEnabled
import com.zentezo.component.quasafen.base.isStateWatcherReady
import com.zentezo.component.quasafen.base.removeStateListener
import com.zentezo.component.quasafen.base.removeStateWatcher
import com.zentezo.component.quasafen.push.impl.bean.PushServiceRequest
import com.zentezo.component.quasafen.push.impl.bean.PushServiceResponse
import com.zentezo.component.quasafen.push.model.ClientState
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.quasafen.push.model.ReqClientStateData
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import app.errors.PushDispatcher
import app.neterror.NetworkErrorMapper
import app.util2.formatThrowableChain
import app.util2.toJson
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter
import okio.ByteString
import org.json.JSONException
import org.json.JSONObject
import push.PushEventReporter
import request.heartBeatRequest
import push.request.registerDevice
import push.request.setAlias
import push.request.subscribe
import push.request.unsetAlias
import push.request.unsubscribe
import app.timing.scope
import app.timing.DelayUtils
import websocket.WebSocket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

class WSConnection constructor(builder: ConnectionBuilder) {

    private var connectState = 0

    internal var url: String = ""

    internal var webSocket: WebSocket? = null

    internal var appId: String = ""

    internal var deviceId: String = ""

    internal var token: String = ""

    /**
     * Round-trip time in ms of the last successful heartbeat, written inside the heartbeat loop.
     */
    internal var connCost: Long = 0

    /**
     * Used in ms as the heartbeat reply timeout; init sets it to 10000.
     */
    internal var connectTimeout: Long = 0

    /**
     * In seconds; the heartbeat loop and sendMsgAndCallback's default timeout both multiply it by
     * 1000, so 60 becomes 60000 ms.
     */
    private var heartBeatInterval: Long = 0

    /**
     * Clock offset computed in bindDevice from the server's st0/st1 and the local send and receive
     * times.
     */
    internal var delay: Long = 0

    private var maxRetry: Int = 0

    /**
     * Taken with SystemClock.elapsedRealtime just before registerDevice is sent; paired with
     * recvTime for the offset.
     */
    private var sendTime: Long = 0

    private var recvTime: Long = 0

    private var connectTime: Long = 0 //seconds

    internal var clientId: String = ""

    private var heartBeatJob: Job? = null

    internal var enabled: Boolean = false

    /**
     * Starts at 1 in init; subscribeTopic gives up before an attempt once this is above 3.
     */
    internal var failCount: Int = 0

    /**
     * Maps each in-flight request's seq to its parser. An entry leaves on its reply, on timeout,
     * on a failed send or on cleanup. It is a ConcurrentHashMap because timeout coroutines,
     * message coroutines and close callbacks all touch it.
     */
    private var pendingRequests: MutableMap<Seq, PushRespParser> = ConcurrentHashMap()

    private var pushMsgListener: (Result<PushRecord>) -> Unit = {}

    /**
     * 连接关闭或失败时的错误回调
     */
    private var errorListener: (Result<Any?>) -> Unit = {}

    /**
     * Makes cancelHeartBeatAndClearData do its work only on the first call, whichever of
     * onFailure, onClosed or disConnect gets there first.
     */
    private val isClosed = AtomicBoolean(false)

    private val bgState: List<String> by lazy(BgStateProvider)

    /**
     * Kept as a field so the same lambda reference can later be passed to removeStateWatcher; each
     * state change launches a new client-state sync.
     */
    private val syncClientStateBlock: (Boolean) -> Unit = {
        scope.launch {
            syncClientState()
        }
    }

    /**
     * Same pattern for doze changes: stored so removeStateListener gets the exact instance that
     * addStateListener received.
     */
    private val dozeWatcher: (DozeState) -> Unit = {
        scope.launch {
            syncClientState()
        }
    }

    init {
        this.url = builder.url
        this.appId = builder.appId
        this.deviceId = builder.deviceId
        // The token field is filled from builder.hostApp and connectTime from builder.timeout; the
        // getters return these values.
        this.token = builder.hostApp
        this.connectTimeout = 10000L
        this.heartBeatInterval = 60L
        this.maxRetry = builder.retryTimes
        this.connectTime = builder.timeout
        this.clientId = builder.transactionId
        this.enabled = builder.enabled
        this.failCount = 1
        // Both watchers stay registered from construction until cancelHeartBeatAndClearData runs.
        addStateWatcher(syncClientStateBlock)
        addStateListener(dozeWatcher)
    }

    fun isEnabled() = enabled

    fun getDelay(): Long {
        return this.delay
    }

    fun getHeartBeatInterval() = heartBeatInterval

    fun getClientId() = clientId

    fun setPushMsgListener(listener: (Result<PushRecord>) -> Unit) {
        this.pushMsgListener = listener
    }

    fun getUrl() = this.url

    fun getWebSocket(): WebSocket? {
        return webSocket
    }

    fun setWebSocket(webSocket: WebSocket?) {
        this.webSocket = webSocket
    }

    /**
     * 发送心跳并等待心跳回复，失败时回调[timeOut]
     */
    suspend fun heartBeatAndWaitTimeOut(timeOut: () -> Unit) {
        // coroutineScope suspends the caller until the heartbeat job ends, which is either after a
        // failed beat or after the job is cancelled.
        coroutineScope {
            // Stored so cancelHeartBeatAndClearData can cancel it; that cancellation is what lets
            // this suspend function return.
            heartBeatJob = launch {
                while (isActive) {
                    delay(getHeartBeatInterval() * 1000)
                    val beatTime = System.currentTimeMillis()
                    // With the defaults, each beat waits 60000 ms and then allows 10000 ms for the
                    // reply.
                    val result = sendMsgAndCallback(heartBeatRequest(beatTime), connectTimeout)
                    if (result.isFailure) {
                        // 心跳失败则认为连接已失效
                        timeOut()
                        return@launch
                    }
                    // Example: a beat sent at 1000 ms and answered at 1180 ms gives a connCost of
                    // 180.
                    setConnCost(System.currentTimeMillis() - beatTime)
                }
            }
        }
    }

    /**
     * 断开连接进行清理
     */
    fun cancelHeartBeatAndClearData(code: Int? = -1) {
        if (isClosed.compareAndSet(false, true)) {
            heartBeatJob?.let {
                if (it.isActive) {
                    it.cancel()
                }
            }
            // Every suspended caller resumes with Disconnected carrying the code; with the default
            // argument the message says Code=-1.
            pendingRequests.forEach { (_, parser: PushRespParser) ->
                parser.reject(PushException.Disconnected("Connection closed or failed. Code=$code"))
            }
            pendingRequests.clear()
            removeStateWatcher(syncClientStateBlock)
            removeStateListener(dozeWatcher)
        } else {
            QuasaFenLogger.logWarn(TAG, "cancelHeartBeatAndClearData() already cancelled")
        }
    }

    fun getToken(): String? {
        return this.token
    }

    /**
     * 连接断开则不再尝试发送该请求
     * 完成该请求通过continuation回调结果
     */
    private suspend fun sendMsgAndCallback(
        request: PushServiceRequest<*>,
        timeout: Long = getHeartBeatInterval() * 1000
    ): Result<Any?> {
        // The caller suspends until one path resumes it: a null socket, a failed send, the timeout
        // job, a reply via handleSeqResponse, or a rejection during cleanup.
        return suspendCancellableCoroutine { cont ->
            val conn = getWebSocket()
            // Fails at once with report code "-2" and registers nothing, so no timer or map entry
            // is left behind.
            if (conn == null) {
                val pushType = request.service ?: request.type
                val desc = "webSocket is null before sending $pushType"
                val err = PushException.Disconnected(desc)
                PushEventReporter.reportNetError(getAppId(), getToken(), "WSConnection.sendMsgAndCallback", "-2", desc, 1, pushType, getUrl())
                cont.resumeCoroutine(Result.failure(err))
                return@suspendCancellableCoroutine
            }
            // The job is created LAZY and started only after a successful send, so a failed send
            // never leaves a timer running. When it fires, it removes the entry and resumes with
            // Timeout.
            val timeoutJob = scope.launch(start = CoroutineStart.LAZY) {
                delay(timeout)
                pendingRequests.remove(Seq(request.seq))
                cont.resumeCoroutine(Result.failure(PushException.Timeout("timeout")))
            }
            val service = request.service
            val key = service ?: request.type
            // The entry is registered before send, so a reply that arrives immediately can already
            // find its parser.
            pendingRequests[Seq(request.seq)] = PushRespParser(
                continuation = cont as CancellableContinuation<Result<PushServiceResponse<Any?>>>,
                timeoutJob = timeoutJob,
                context = PushRespContext(
                    key,
                    getAppId(),
                    getToken(),
                    getUrl()
                )
            )
            val reqJson = request.toJson()
            val ret = conn.send(reqJson)
            if (!ret) {
                // 发送失败时没有任何东西会被发到服务端，不用等回调直接返回失败
                pendingRequests.remove(Seq(request.seq))
                val pushType = request.service ?: request.type
                val desc = "send message failed for $pushType"
                val err = PushException.Disconnected(desc)
                PushEventReporter.reportNetError(getAppId(), getToken(), "WSConnection.sendMsgAndCallback", "-3", desc, 1, pushType, getUrl())
                cont.resumeCoroutine(Result.failure(err))
            } else {
                // 发送成功后倒计时请求超时
                timeoutJob.start()
            }
        }
    }

    fun getAppId(): String? {
        return appId
    }

    fun getDeviceId(): String? {
        return deviceId
    }

    fun getConnCost(): Long {
        return connCost
    }

    /**
     * 设置连接耗时
     */
    fun setConnCost(timeCost: Long) {
        this.connCost = timeCost
    }

    fun setErrorListener(listener: (Result<Any?>) -> Unit) {
        this.errorListener = listener
    }

    fun setRetryCount(maxRetryCount: Int) {
        this.maxRetry = maxRetryCount
    }

    fun getFailCount(): Int {
        return failCount
    }

    fun setFailCount(count: Int) {
        this.failCount = count
    }

    fun getConnectTime(): Long {
        return connectTime
    }

    fun setDelay(newDelay: Long) {
        this.delay = newDelay
    }

    open fun onMessage(connection: WSConnection?, text: String?) {
        if (text.isNullOrEmpty()) {
            QuasaFenLogger.logError(TAG, "onMessage() test isNullOrEmpty")
            return
        }
        // Parsing runs on scope so the socket callback thread returns at once.
        scope.launch {
            parseEvent(text)
        }
    }

    open fun onMessage(connection: WSConnection?, byteString: ByteString?) {
        if (byteString == null) {
            QuasaFenLogger.logError(TAG, "onMessage() test isNullOrEmpty")
            return
        }
        scope.launch {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            parseEvent(String(byteString.toByteArray()))
        }
    }

    open fun onFailure(connection: WSConnection?, t: Throwable?, response: HttpResponse?) {
        PushEventReporter.reportConnectError(connection, t, response)
        var code = response?.code ?: 0
        // HTTP codes of 400 or above are kept as they are. Anything lower, including 0 when there
        // is no response, is replaced by a code mapped from the throwable; for example, 403 stays
        // 403, while a null response becomes NetworkErrorMapper.toErrorCode(t).
        code = if (code < 400) NetworkErrorMapper.toErrorCode(t) else code
        PushEventReporter.reportNetError(appId, token, "WSConnection.onFailure", "$code", t.formatThrowableChain(), 0, url = url)
        // The listener hears about the error before cleanup rejects the pending requests; the
        // message falls back from the throwable, to the response, to a fixed text.
        errorListener.invoke(Result.failure(PushException.Disconnected(t?.message ?: response?.message ?: "unknown error")))
        cancelHeartBeatAndClearData()
    }

    open fun onClosed(connection: WSConnection?, code: Int, reason: String?) {
        PushEventReporter.reportDisconnect(connection, code, reason)
        // A normal close reaches the listener as a SystemError carrying the websocket close code
        // and reason.
        errorListener.invoke(Result.failure(PushException.SystemError(code, reason ?: "unknown error")))
        cancelHeartBeatAndClearData()
    }

    open fun onOpen(connection: WSConnection?) {
        PushEventReporter.reportConnected(connection)
    }

    open fun onResponse(connection: WSConnection?, response: HttpResponse) {
        PushEventReporter.reportHttpResponse(connection, response)
    }

    /**
     * 解析返回内容
     */
    private fun parseEvent(content: String?) {
        try {
            QuasaFenLogger.logDebug(TAG, "parseEvent() content=$content")

            // 根据seq回调，跳过其它解析流程
            if (handleSeqResponse(content)) {
                return
            }

            val type = ServiceType.parse(content)

            if (type is ServiceType.PushType) {
                didReceivePush(content)
            } else {
                StatsReporter.reportSdkError("push", "parseEvent", "failed to handle type: ${type.name}")
            }
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
            StatsReporter.reportSdkError("push", "parseEvent", e.message ?: "parseEvent error")
        }
    }

    @Throws(JSONException::class)
    fun didReceivePush(content: String?) {
        // pushGson skips every field named payload, so the payload is filled in separately below
        // from the raw JSON.
        val message: PushData = pushGson.fromJson(content, PushData::class.java)
        // 如果有msgId并且已处理过
        val msgId = message.data?.msgId
        // received is true only when the msgId has been seen before and ack is 1; repeats without
        // ack 1 are delivered again.
        val received = if (msgId != null && receivedMsgs.containsKey(msgId)) {
            message.data?.ack == 1
        } else false
        if (msgId != null && message.data?.ack == 1) { // 需要回执
            // 先取旧值，如果没有再取新值
            val recvTimeLocal = receivedMsgs[msgId] ?: SystemClock.elapsedRealtime()
            receivedMsgs[msgId] = recvTimeLocal
            // The ack goes out on every arrival with ack 1, duplicates included, so the server
            // receives one even if an earlier ack was lost.
            scope.launch {
                sendAck(msgId, recvTimeLocal, SystemClock.elapsedRealtime())
            }
        }
        if (received) {
            // 重复收到的消息，直接丢弃
            QuasaFenLogger.logWarn(TAG, "didReceivePush() msgId=$msgId has received")
            return
        }
        var payloadContent: String? = null
        val seq = message.data?.seq ?: "0"
        // A missing seq becomes 0; a non-numeric seq throws NumberFormatException, which
        // parseEvent catches.
        val seqLong = seq.toLong()
        val jsonObject = JSONObject(content).getJSONObject("data")
        // isNull is true for both an absent key and a JSON null, so only a real value is
        // Base64-decoded with NO_WRAP.
        if (!jsonObject.isNull("payload")) {
            payloadContent = jsonObject.optString("payload")
        }
        payloadContent?.let { message.data?.payload = Base64.decode(it, Base64.NO_WRAP) }

        // The record carries the parsed seq, the PushType parent and the full message, now with
        // its payload decoded.
        val record = PushRecord(seqLong, 0, "")
        record.setParent(ServiceType.PushType)
        record.setPayload(message)
        pushMsgListener.invoke(Result.success(record))
        PushEventReporter.reportPushReceived(this, message)
    }

    fun disConnect(code: Int, reason: String? = null) {
        // Cleanup runs first so pending callers are rejected with this code; nulling the socket
        // then makes later sends fail fast with "-2".
        cancelHeartBeatAndClearData(code)
        webSocket?.close(code, reason ?: "disconnect socket")
        webSocket = null
        connectState = 0
        QuasaFenLogger.logWarn(TAG, "disConnect() appId=$appId, url=$url, code=$code")
    }

    override fun toString(): String {
        return "WSConnection(url='$url', appId='$appId', deviceId='$deviceId', connCost=$connCost)"
    }

    /**
     * 订阅，失败时间隔5秒重试，最多3次
     */
    suspend fun subscribeTopic(
        topics: List<String>,
    ): Result<Any?> {
        QuasaFenLogger.logInfo(TAG, "subscribeTopic(${getAppId()}), url=${getUrl()}, topics=$topics")
        // Makes up to three attempts spaced 5000 ms apart, each waiting up to the 60000 ms default
        // timeout. The third attempt's result is returned whether it succeeds or fails.
        repeat(3) { index ->
            if (getFailCount() > 3) {
                return Result.failure(PushException.Disconnected("subscribeTopic failed!"))
            }
            val ret = sendMsgAndCallback(subscribe(topics))
            if (ret.isSuccess || index >= 2) {
                return ret
            }
            delay(5000L)
        }
        return Result.failure(PushException.Timeout("subscribeTopic timed out!"))
    }

    /**
     * 取消订阅
     */
    suspend fun unsubscribeTopic(
        topics: List<String>,
    ): Result<Any?> {
        QuasaFenLogger.logInfo(TAG, "unsubscribeTopic(${getAppId()}), url=${getUrl()}, topics=$topics")
        return sendMsgAndCallback(unsubscribe(topics))
    }

    /**
     * 绑定别名
     */
    suspend fun bindAlias(alias: List<String>): Result<Any?> {
        QuasaFenLogger.logInfo(TAG, "bindAlias(${getAppId()}), url=${getUrl()}, alias=$alias")
        return sendMsgAndCallback(setAlias(alias.toTypedArray()))
    }

    /**
     * 清除别名
     */
    suspend fun cleanAlias(): Result<Any?> {
        QuasaFenLogger.logInfo(TAG, "cleanAlias(${getAppId()}), url=${getUrl()}")
        return sendMsgAndCallback(unsetAlias())
    }

    /**
     * 绑定用户和设备的关系
     */
    suspend fun bindDevice(): Result<Any?> {
        sendTime = SystemClock.elapsedRealtime()
        val resp = sendMsgAndCallback(registerDevice(getAppId().orEmpty(), getDeviceId().orEmpty(), getToken().orEmpty()))
        resp.onSuccess { data ->
            recvTime = SystemClock.elapsedRealtime()
            // The server's st0/st1 are combined with the local sendTime/recvTime, and the
            // resulting offset is stored through setDelay.
            val delay = (data as PushServiceResponse<*>).delay
            if (delay != null) {
                val calculate = DelayUtils.calculateOffset(sendTime, recvTime, delay.st0, delay.st1)
                setDelay(calculate)
            }
        }.onFailure {
            // A failed Result holds no value, so the reported status here is -1.
            val response = resp.getOrNull() as PushServiceResponse<*>?
            val status = response?.status ?: -1
            PushEventReporter.reportRegisterDevice(getAppId().orEmpty(), getToken().orEmpty(), getDeviceId(), status, status, it.message)
        }
        resp.onSuccess {
            it as PushServiceResponse<*>
            // A success is reported with the server status, or 0 if it is missing, together with
            // the server message, after the delay has been stored.
            val status = it.status ?: 0
            PushEventReporter.reportRegisterDevice(getAppId().orEmpty(), getToken().orEmpty(), getDeviceId(), status, status, it.msg)
        }
        return resp
    }

    /**
     * 同步客户端存活状态
     */
    suspend fun syncClientState() {
        withContext(Dispatchers.IO) {
            if (getWebSocket() == null) {
                QuasaFenLogger.logWarn(TAG, "try syncClientState but conn is null")
                return@withContext
            }
            // The lazy list is copied so each sync appends to a fresh list. For example, with an
            // empty bgState, the watcher ready, not active but enabled, the result is FOREGROUND's
            // state followed by LIGHT_DOZE's state, joined by a comma.
            val genBgState = ArrayList(bgState)
            val appState = if (isStateWatcherReady()) ClientState.FOREGROUND else ClientState.BACKGROUND
            genBgState.add(appState.state)
            if (isStateWatcherActive()) {
                genBgState.add(ClientState.DEEP_DOZE.state)
            }
            if (isStateWatcherEnabled()) {
                genBgState.add(ClientState.LIGHT_DOZE.state)
            }

            val clientDataReq = PushServiceRequest<Any>("clientState", data = ReqClientStateData(genBgState.joinToString(",")))
            QuasaFenLogger.logInfo(TAG, "syncClientState() appId=${getAppId()}, url=${getUrl()}, clientDataReq=$clientDataReq")
            // A failed sync is only logged; nothing retries it.
            val ret = sendMsgAndCallback(clientDataReq)
            if (ret.isSuccess) {
                QuasaFenLogger.logInfo(TAG, "syncClientState success")
            } else {
                val errorMsg = ret.exceptionOrNull()?.stackTraceToString() ?: "null exception"
                QuasaFenLogger.logWarn(TAG, "syncClientState failed\n$errorMsg")
            }
        }
    }

    /**
     * Equality is by the wrapped Long, so Seq(request.seq) created at send time matches
     * Seq(getLong("seq")) parsed from the reply.
     */
    @JvmInline
    value class Seq(
        val seq: Long
    )

    private suspend fun sendAck(msgId: String, recvTime: Long, ackTime: Long): Result<Any?> {
        /**
         * Both times are SystemClock.elapsedRealtime values in ms: when the message first arrived
         * and when this ack was queued.
         */
        val request = PushServiceRequest<Any?>("ack", data = mapOf("msgId" to msgId, "clientRecvTime" to recvTime, "clientAckTime" to ackTime))
        val callback = sendMsgAndCallback(request)
        if (callback.isFailure) {
            QuasaFenLogger.logErrorWithCause(TAG, "sendAck() error", callback.exceptionOrNull())
        }
        return callback
    }

    /**
     * 解析seq
     */
    fun handleSeqResponse(content: String?): Boolean {
        try {
            val jsonObject = JSONObject(content)
            if (jsonObject.has("seq")) {
                val parser = pendingRequests.remove(Seq(jsonObject.getLong("seq"))) ?: return false
                parser.parseResponse(content)
                return true
            }
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
            return false
        }
        return false
    }

    companion object {

        private var TAG = "${PushDispatcher.pushModuleName()}:WSConnection"

        /**
         * Lives in the companion, so every instance shares it; it maps msgId to its first
         * elapsedRealtime receive time.
         */
        private val receivedMsgs = ConcurrentHashMap<String, Long>()

        private var pushGson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean = f.name == "payload"

            override fun shouldSkipClass(clazz: Class<*>?) = false
        }).create()

        /**
         * Resumes only while the continuation is still active, and any second resume attempt is
         * logged instead of thrown. A reply, a timeout and a close can race on the same request.
         */
        private fun CancellableContinuation<Result<Any?>>.resumeCoroutine(ret: Result<Any?>) {
            if (isActive) {
                try {
                    resume(ret)
                } catch (e: Exception) {
                    QuasaFenLogger.logErrorWithCause("PushRespParser", "failed to resume, maybe already resumed", e)
                }
            }
        }
    }
}
