/*
 * Connects the push service's binder observers to its WebSocket connections. The top-level helpers
 * deliver alias, connection, topic and push results to remote observers, logging or reporting
 * exceptions from those calls instead of passing them to the caller. PushServiceHandlerImpl keeps
 * per-appId registries of observers, providers and connection configs. connect stores the config,
 * then under a per-appId mutex either reuses the pool's best connection or opens a new one, binds
 * the device and replays the provider's alias and topics. Validated-network changes and failed
 * opens lead back into connect through retryAllConnect and retryConnect, which read configMap, so
 * disConnect removes the config before it closes the connection.
 */
package com.zentezo.component.quasafen.push.service

import android.os.Bundle
import android.os.RemoteException
import com.zentezo.component.quasafen.push.aidl.IAliasObserver
import com.zentezo.component.quasafen.push.aidl.ICallback
import com.zentezo.component.quasafen.push.aidl.IConnStatusObserver
import com.zentezo.component.quasafen.push.aidl.IPushObserver
import com.zentezo.component.quasafen.push.aidl.ITopicsObserver
import com.zentezo.component.quasafen.push.aidl.ITopicsProvider
import com.zentezo.component.quasafen.push.impl.PushException
import com.zentezo.component.quasafen.push.impl.WSConnection
import com.zentezo.component.quasafen.push.model.AliasResult
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.quasafen.push.model.SliceData
import com.zentezo.component.quasafen.push.model.TopicStatus
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import push.PushEventReporter
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter
import app.topic.TopicState
import android.net.NetworkCapabilities
import com.zentezo.component.quasafen.base.addNetworkListener
import com.zentezo.component.quasafen.base.addNetworkWatcher
import com.zentezo.component.quasafen.base.addStateWatcher
import com.zentezo.component.quasafen.base.isNetworkConnected
import com.zentezo.component.quasafen.push.aidl.IAliasProvider
import com.zentezo.component.quasafen.push.impl.ConnectionPool
import com.zentezo.component.quasafen.push.impl.WSConnector
import com.zentezo.component.quasafen.push.model.ConnConfig
import com.zentezo.component.quasafen.push.model.ConnInfo
import app.errors.ErrorCodes
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.timing.scope
import util.safeGetOrPut
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import com.zentezo.component.quasafen.push.impl.token

/**
 * Converts the result to a Bundle for the binder call; an exception from the observer is logged
 * and reported as an SDK error under onAliasStatus rather than thrown to the caller.
 */
internal fun IAliasObserver.callbackAliasStatus(appId: String, aliasResult: AliasResult) {
    BlockTracer2.enter(24935)
    try {
        onAliasStatus(appId, aliasResult.toBundle())
    } catch (e: Exception) {
        QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
        StatsReporter.reportSdkError(
            component = "push",
            errorSubType = "onAliasStatus",
            errorMessage = "${e.javaClass.simpleName}, message: ${e.message}"
        )
    }
    BlockTracer2.exit(24935)
}

/**
 * Forwards the connection info Bundle unchanged; exceptions from the remote observer are logged
 * and reported rather than thrown to the caller.
 */
internal fun IConnStatusObserver.callbackConnStatus(clientId: String?, info: Bundle) {
    BlockTracer2.enter(24930)
    try {
        onConnStatus(clientId, info)
    } catch (e: Exception) {
        QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
        StatsReporter.reportSdkError(
            component = "push",
            errorSubType = "onConnStatus",
            errorMessage = "${e.javaClass.simpleName}, message: ${e.message}"
        )
    }
    BlockTracer2.exit(24930)
}

/**
 * Delivers a push to the observer: directly when the payload is under 131072 bytes, and otherwise
 * as a head bundle followed by body slices of at most 131072 bytes each.
 */
internal fun IPushObserver.callbackPushData(appId: String?, pushData: PushData?) {
    BlockTracer2.enter(24937)
    try {
        // A null push still reaches the observer, as an error PushData, after it has been
        // reported.
        if (pushData == null) {
            StatsReporter.reportSdkError(
                component = "push",
                errorSubType = "callbackPushData",
                errorMessage = "pushData is null"
            )
            onPush(appId, PushData.error("pushData is null"))
            // exit is called here because the early return skips the exit at the end, and this
            // keeps enter and exit paired.
            BlockTracer2.exit(24937)
            return
        }
        // 超过 128K
        val dataSize = pushData.data?.payload?.size ?: 0
        // Missing data or a missing payload counts as size 0 and takes the direct path.
        if (dataSize < 131072) {
            onPush(appId, PushData.dataWrap(pushData))
        } else {
            // Large payloads are sent from a Main-dispatcher coroutine, so this function returns
            // before the slices go out and the outer catch does not cover them; the inner catch
            // handles RemoteException from that work.
            CoroutineScope(Dispatchers.Main).launch {
                BlockTracer2.enter(24920)
                try {
                // The same millisecond-timestamp name goes on the head and on every body slice,
                // which ties them into one package.
                val packName = System.currentTimeMillis().toString()
                // Non-null here because dataSize was at least 131072, and that needs a payload.
                val payload = pushData.data?.payload!!
                // 先回调一个头，用于告诉整体 size 等信息
                synchronized(this) {
                    onPush(
                        appId,
                        SliceData.createHeadBundle(
                            pushData.data?.seq,
                            pushData.data?.payloadId,
                            payload.size,
                            packName,
                            pushData.data?.timestamp,
                        )
                    )
                }
                val payloadSize = payload.size
                val sliceNum =
                    ceil(payloadSize.toDouble() / 131072.0).toInt()
                // One buffer is refilled for every full slice; only the last slice gets its own
                // array, sized to the remainder.
                val sliceData = ByteArray(131072)
                for (i in 0 until sliceNum) {
                    val offset = i * 131072
                    // Slice i is the last one when its end offset reaches the payload size. With
                    // 300000 bytes, i = 2 has offset 262144, and 393216 >= 300000, so it copies
                    // 300000 - 262144 = 37856 bytes.
                    val data = if (offset + 131072 >= payloadSize) {
                        // last
                        val tempData = ByteArray(payload.size - offset)
                        System.arraycopy(payload, offset, tempData, 0, tempData.size)
                        tempData
                    } else {
                        System.arraycopy(payload, offset, sliceData, 0, sliceData.size)
                        sliceData
                    }
                    // the slice is reported with the position just past its end
                    onPush(appId, SliceData.createBodyBundle(data, offset + 131072, packName))
                }
                } catch (e: RemoteException) {
                    reportPushDataError(e)
                }
                BlockTracer2.exit(24920)
            }
        }
    } catch (e: RemoteException) {
        reportPushDataError(e)
    }
    BlockTracer2.exit(24937)
}

/** Logs and reports a failed push-data callback; used by the direct and the sliced delivery. */
private fun reportPushDataError(e: RemoteException) {
    QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
    StatsReporter.reportSdkError(
        component = "push",
        errorSubType = "callbackPushData",
        errorMessage = "${e.javaClass.simpleName}, message: ${e.message}"
    )
}

/**
 * Maps the error to a code with PushException.toErrorCode and reports it as a clear-alias event,
 * using that code as both errorCode and appCode, then calls onFail. Exceptions here are only
 * logged, not reported as SDK errors. hostApp receives the connection token or "unknown".
 */
internal fun ICallback.callbackFail(
    appId: String,
    hostApp: String,
    error: Throwable
) {
    BlockTracer2.enter(24934)
    try {
        val code = PushException.toErrorCode(error)
        val msg = error.message
        PushEventReporter.reportClearAlias(
            clientId = appId,
            hostApp = hostApp,
            errorCode = code.toLong(),
            appCode = code,
            appErrMsg = msg
        )
        onFail(appId, code, msg)
    } catch (e: Exception) {
        QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
    }
    BlockTracer2.exit(24934)
}

/**
 * With no throwable the code is 0 and the message is empty. PROCESSING states go to the observer
 * but not to PushEventReporter, so only final states become subscribe events.
 */
internal fun ITopicsObserver.callbackSubscribe(
    appId: String,
    hostApp: String,
    topic: String,
    status: TopicStatus,
    throwable: Throwable?
) {
    BlockTracer2.enter(24931)
    try {
        val code = throwable?.let { PushException.toErrorCode(it) } ?: 0
        val msg = throwable?.message ?: ""
        if (status != TopicStatus.PROCESSING) {
            PushEventReporter.reportSubscribeTopic(
                clientId = appId,
                hostApp = hostApp,
                errorCode = code.toLong(),
                appCode = code,
                appErrMsg = msg,
                topic = topic
            )
        }
        val topicState = TopicState.toBundle(status, code, msg)
        onSubscribe(appId, topic, topicState)
    } catch (e: Exception) {
        QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
        StatsReporter.reportSdkError(
            component = "push",
            errorSubType = "callBackSubscribe",
            errorMessage = "${e.javaClass.simpleName}, message: ${e.message}"
        )
    }
    BlockTracer2.exit(24931)
}

/**
 * Reports every call as an unsubscribe event, whatever its status, then hands the state bundle to
 * the observer's onSubscribe.
 */
internal fun ITopicsObserver.callbackUnsubscribe(
    appId: String,
    hostApp: String,
    topic: String,
    status: TopicStatus,
    throwable: Throwable?
) {
    BlockTracer2.enter(24932)
    try {
        val code = throwable?.let { PushException.toErrorCode(it) } ?: 0
        val msg = throwable?.message ?: ""
        PushEventReporter.reportUnsubscribeTopic(
            clientId = appId,
            hostApp = hostApp,
            errorCode = code.toLong(),
            appCode = code,
            appErrMsg = msg,
            topic = topic
        )
        val topicState = TopicState.toBundle(status, code, msg)
        onSubscribe(appId, topic, topicState)
    } catch (e: Exception) {
        QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
        StatsReporter.reportSdkError(
            component = "push",
            errorSubType = "callBackUnsubscribe",
            errorMessage = "${e.javaClass.simpleName}, message: ${e.message}"
        )
    }
    BlockTracer2.exit(24932)
}

/**
 * Reports a clear-alias event with code 0 and no message, then calls onSuccess. In this file
 * hostApp always receives the connection token.
 */
internal fun ICallback.callbackSuccess(
    appId: String,
    hostApp: String
) {
    BlockTracer2.enter(24933)
    try {
        PushEventReporter.reportClearAlias(
            clientId = appId,
            hostApp = hostApp,
            errorCode = 0,
            appCode = 0,
            appErrMsg = null
        )
        onSuccess(appId)
    } catch (e: Exception) {
        QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
    }
    BlockTracer2.exit(24933)
}

/**
 * Reading topics is a call on the provider and can fail. Any exception is logged and turned into
 * null, so callers treat a failed read the same as having no topics.
 */
private fun ITopicsProvider.safeGetTopics(): List<String>? {
    BlockTracer2.enter(24936)
    val ret = try {
        topics
    } catch (e: Exception) {
        QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
        null
    }
    BlockTracer2.exit(24936)
    return ret
}

/**
 * The provider's current topics; null when it fails to answer.
 */
internal fun ITopicsProvider.fetchTopics(): List<String>? = safeGetTopics()

/**
 * Tells the alias observer the alias now bound, or, with null, that it was cleared.
 */
internal fun IAliasObserver.callbackAliasSet(appId: String, alias: List<String>?, token: String) {
    // Only whether alias is null decides the result; its contents appear only in the log.
    QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "alias of $appId ($token) is now $alias")
    callbackAliasStatus(appId, if (alias != null) AliasResult.available() else AliasResult.invalid(0, "alias is clear"))
}

// The extension of the same name has this JVM signature too.
@JvmName("callbackUnsubscribeOf")
internal fun callbackUnsubscribe(
    observer: ITopicsObserver, appId: String, hostApp: String, topic: String, status: TopicStatus, throwable: Throwable?
) = observer.callbackUnsubscribe(appId, hostApp, topic, status, throwable)

/**
 * Same clash as the unsubscribe wrapper above: the observer parameter compiles to the same JVM
 * signature as the extension's receiver.
 */
@JvmName("callbackConnStatusOf")
internal fun callbackConnStatus(observer: IConnStatusObserver, clientId: String?, info: Bundle) =
    observer.callbackConnStatus(clientId, info)

/*
 * The connection's requests in the forms the service calls them: alias results as AliasResult.
 */
internal suspend fun WSConnection.subscribe(topics: List<String>): Result<Any?> = subscribeTopic(topics)

internal suspend fun WSConnection.unsubscribe(topics: List<String>): Result<Any?> = unsubscribeTopic(topics)

internal suspend fun WSConnection.setAlias(alias: List<String>): AliasResult = AliasResult.of(bindAlias(alias))

internal suspend fun WSConnection.clearAlias(): AliasResult = AliasResult.of(cleanAlias())

/**
 * Once the device is bound, the server learns the client's state (foreground, doze, background
 * limits), which decides how it delivers pushes.
 */
internal suspend fun WSConnection.subscribeSys() = syncClientState()

/*
 * The push operation reports under the names the callbacks above pass: the client id is the
 * appId, errorCode the base code and appCode the code the app gets.
 */
private fun PushEventReporter.reportClearAlias(
    clientId: String, hostApp: String, errorCode: Long, appCode: Int, appErrMsg: String?
) = reportClearAlias(clientId, hostApp, errorCode.toInt(), appCode, appErrMsg)

/**
 * errorCode arrives as a Long built from an Int code, so the toInt round trip keeps its value;
 * topic moves to the reporter's third argument.
 */
private fun PushEventReporter.reportSubscribeTopic(
    clientId: String, hostApp: String, errorCode: Long, appCode: Int, appErrMsg: String?, topic: String?
) = reportSubscribeTopic(clientId, hostApp, topic, errorCode.toInt(), appCode, appErrMsg)

private fun PushEventReporter.reportUnsubscribeTopic(
    clientId: String, hostApp: String, errorCode: Long, appCode: Int, appErrMsg: String?, topic: String?
) = reportUnsubscribeTopic(clientId, hostApp, topic, errorCode.toInt(), appCode, appErrMsg)

/**
 * Singleton state shared by every app of the service. Each registry is keyed by appId and holds
 * one entry per app, so a later registration replaces the earlier one.
 */
internal object PushServiceHandlerImpl {

    private const val TAG = "PUSH:PushServiceHandlerImpl"

    // The most recent job launched by retryConnect; retryAllConnect cancels it while it is active,
    // before reconnecting every stored config.
    private var retryConnJob: Job? = null

    // One coroutine Mutex per appId, created on first use by getMutex, which serializes connect
    // for that app.
    private val mutexMap = ConcurrentHashMap<String, Mutex>()

    val connStatusObserverMap: ConcurrentHashMap<String, IConnStatusObserver> by lazy {
        ConcurrentHashMap()
    }

    val pushObserverMap: ConcurrentHashMap<String, IPushObserver> by lazy {
        ConcurrentHashMap()
    }

    // Configs of apps that called connect with a non-empty appId. Retries read from this map, and
    // disConnect removes the entry, which is what stops retries for that app.
    private val configMap: ConcurrentHashMap<String, ConnConfig> by lazy {
        ConcurrentHashMap()
    }

    // Created on the first connect attempt; parallelConnect returns a connection or null.
    private val wsConnector by lazy {
        WSConnector()
    }

    private val aliasProviderMap: ConcurrentHashMap<String, IAliasProvider> by lazy {
        ConcurrentHashMap()
    }

    // Topics that the server confirmed for each app and that the provider still listed at that
    // moment. unsubscribeTopic removes a topic here before it contacts the server.
    val topicsMap: ConcurrentHashMap<String, CopyOnWriteArraySet<String>> by lazy {
        ConcurrentHashMap()
    }

    // Decides which topics an app wants. subscribeTopic and unsubscribeTopic read it after each
    // server reply and reverse the operation when it disagrees.
    private val topicsProviderMap: ConcurrentHashMap<String, ITopicsProvider> by lazy {
        ConcurrentHashMap()
    }

    val topicObservers: ConcurrentHashMap<String, ITopicsObserver> by lazy {
        ConcurrentHashMap()
    }

    val aliasObservers: ConcurrentHashMap<String, IAliasObserver> by lazy {
        ConcurrentHashMap()
    }

    init {
        addStateWatcher(ForegroundStateListener)

        // 网络能力变为可用（有网络且已验证）时重连全部连接
        var lastNetCapabilitiesValidated = false
        // A null array resets the flag. For example, the arrays [INTERNET], then [INTERNET,
        // VALIDATED], then [INTERNET, VALIDATED] trigger retryAllConnect once, on the second call.
        // A later array without VALIDATED arms it again, and an array with VALIDATED but no
        // INTERNET changes nothing.
        addNetworkWatcher { networkCapabilities: IntArray? ->
            if (networkCapabilities == null) {
                lastNetCapabilitiesValidated = false
                return@addNetworkWatcher
            }
            if (!lastNetCapabilitiesValidated
                && networkCapabilities.contains(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.contains(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) {
                QuasaFenLogger.logInfo(TAG, "onCapabilitiesChanged(网络能力变化) networkCapabilities:${networkCapabilities.joinToString()}")
                lastNetCapabilitiesValidated = true
                retryAllConnect()
            } else if (!networkCapabilities.contains(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                lastNetCapabilitiesValidated = false
            }
        }

        addNetworkListener(NetworkStateListener)
    }

    /**
     * 设置别名。
     * @param appId 应用id
     * @param alias 别名数组
     * @param callback 设置结果回调
     */
    fun setAlias(appId: String, alias: List<String>, callback: ICallback? = null) {
        // Shared by every exit of setAlias. On success it notifies the callback and the alias
        // observer; on failure it notifies only the callback. The token, or "unknown" before a
        // connection is found, is passed where the report expects hostApp.
        val callBackAliasStatus: (AliasResult, String) -> Unit = { aliasResult: AliasResult, token: String ->
            if (aliasResult.isSuccess()) {
                QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "setAlias(回调) appId=$appId,token=$token, 成功")
                callback?.callbackSuccess(appId, token)
                aliasObservers[appId]?.callbackAliasSet(appId, alias, token)
            } else {
                callback?.callbackFail(appId, token, aliasResult.exceptionOrNull()!!)
            }
        }
        // Early failures are delivered synchronously on the caller's thread; only the server call
        // runs on IO.
        if (!isNetworkConnected()) {
            callBackAliasStatus(
                AliasResult.failure(
                    ErrorCodes.NETWORK_ERROR_CODE,
                    "connect error:net work is error"
                ),
                "unknown"
            )
            return
        }
        QuasaFenLogger.logDebug(TAG, "setAlias : appId=$appId,alias=$alias")

        val connection = ConnectionPool.getBestConnection(appId)
        if (connection == null) {
            callBackAliasStatus(
                AliasResult.failure(
                    ErrorCodes.PUSH_ERROR_CODE,
                    "set alias error: connection is null,please connect before"
                ),
                "unknown"
            )
            return
        }

        // The coroutine below reports the server's result once, with the connection token.
        scope.launch(Dispatchers.IO) {
            // setAlias has already returned by now, so the result reaches the callback and the
            // observers from the IO dispatcher.
            val result = connection.setAlias(alias)
            callBackAliasStatus(result, connection.token)
        }
    }

    fun setAliasObserver(appId: String, alias: IAliasObserver) {
        QuasaFenLogger.logInfo(TAG, "setAliasObserver() appId=$appId")
        aliasObservers[appId] = alias
    }

    fun setAliasProvider(appId: String, aliasProvider: IAliasProvider) {
        aliasProviderMap[appId] = aliasProvider
    }

    fun addConnStatusObserver(appId: String, observer: IConnStatusObserver) {
        QuasaFenLogger.logDebug(TAG, "addConnStatusObserver appId=$appId")
        connStatusObserverMap[appId] = observer
    }

    /**
     * 添加推送消息监听器
     */
    fun addPushObserver(appId: String, observer: IPushObserver) {
        QuasaFenLogger.logDebug(TAG, "addPushObserver appId=$appId,observer=$observer")
        pushObserverMap[appId] = observer
    }

    fun addTopicsObserver(appId: String, observer: ITopicsObserver) {
        topicObservers[appId] = observer
        QuasaFenLogger.logDebug(TAG, "addTopicsObserver(): appId=$appId")
    }

    fun setTopicsProvider(appId: String, provider: ITopicsProvider) {
        topicsProviderMap[appId] = provider
    }

    /**
     * 订阅
     */
    suspend fun subscribeTopic(appId: String, topic: String) {
        QuasaFenLogger.logDebug(TAG, "subscribeTopic(): appId=$appId, topic=$topic")
        // The token is passed where the helper expects hostApp; without a registered observer,
        // nothing is delivered.
        val callBackSubscribe: (TopicStatus, String, Throwable?) -> Unit = { status, token, throwable ->
            topicObservers[appId]?.callbackSubscribe(appId, token, topic, status, throwable)
        }
        if (!isNetworkConnected()) {
            callBackSubscribe(
                TopicStatus.INVALID, "unknown",
                PushException.NetworkUnavailable(ErrorCodes.NETWORK_ERROR_MESSAGE)
            )
            return
        }
        val connection = ConnectionPool.getBestConnection(appId) ?: let {
            callBackSubscribe(
                TopicStatus.INVALID, "unknown",
                PushException.Disconnected(ErrorCodes.PUSH_ERROR_MESSAGE)
            )
            return
        }
        val token = connection.token
        // PROCESSING is sent before the server call so the observer sees the attempt start;
        // callbackSubscribe keeps it out of the event reports.
        callBackSubscribe(TopicStatus.PROCESSING, token, null)
        val result = connection.subscribe(mutableListOf(topic))
        result.onSuccess {
            QuasaFenLogger.logInfo(TAG, "subscribeTopic() success:topic=$topic")
            val provider = topicsProviderMap[appId]
            val topics = provider?.fetchTopics()
            // The provider is checked again after the server replies. If it no longer lists the
            // topic, or no provider is registered so topics is null, the subscription is undone
            // through unsubscribeTopic instead of being reported as AVAILABLE.
            if (topics.isNullOrEmpty() || !topics.contains(topic)) {
                QuasaFenLogger.logWarn(
                    TAG,
                    "subscribeTopic($appId) success:topic=$topic,but topics is remove after"
                )
                unsubscribeTopic(appId, topic)
            } else {
                callBackSubscribe(TopicStatus.AVAILABLE, token, null)
                // The topic is recorded locally only after both the server and the provider agree
                // on it.
                val set = topicsMap.safeGetOrPut(appId) { CopyOnWriteArraySet() }
                set.add(topic)
            }
        }
        result.onFailure {
            QuasaFenLogger.logInfo(TAG, "subscribeTopic() fail:topic=$topic")
            callBackSubscribe(TopicStatus.INVALID, token, it)
        }
    }

    /**
     * 取消订阅
     */
    suspend fun unsubscribeTopic(appId: String, topic: String) {
        // Removal happens first, so the local set drops the topic even when no connection exists
        // and the server is never told.
        val set = topicsMap[appId]
        set?.remove(topic)
        val connection = ConnectionPool.getBestConnection(appId)
        if (connection == null) {
            QuasaFenLogger.logError(
                TAG,
                "unsubscribeTopic() error: connection is null, appId=$appId, topic=$topic"
            )
            return
        }
        val result = connection.unsubscribe(mutableListOf(topic))
        result.onSuccess {
            QuasaFenLogger.logInfo(TAG, "unsubscribeTopic() success:topic=$topic")
            val provider = topicsProviderMap[appId]
            val topics = provider?.fetchTopics()
            // If the provider lists the topic again, subscribeTopic runs. The two functions keep
            // handing off while the provider's answer flips, and they stop once that answer
            // matches the last server operation.
            if (!topics.isNullOrEmpty() && topics.contains(topic)) {
                QuasaFenLogger.logWarn(
                    TAG,
                    "unsubscribeTopic($appId) success:topic=$topic,but topics is add after"
                )
                subscribeTopic(appId, topic)
            } else {
                QuasaFenLogger.logInfo(TAG, "unsubscribeTopic($appId) success:topic=$topic")
                val observer = topicObservers[appId] ?: return@onSuccess
                // A successful unsubscribe is reported as INVALID with a Canceled exception, so
                // the observer receives it in the same state shape as a failure.
                callbackUnsubscribe(observer, appId, connection.token, topic, TopicStatus.INVALID,
                    PushException.Canceled(0, "unsubscribeTopic success"))
            }
        }
        result.onFailure {
            QuasaFenLogger.logInfo(TAG, "unsubscribeTopic() fail:topic=$topic")
            val observer = topicObservers[appId] ?: return@onFailure
            callbackUnsubscribe(observer, appId, connection.token, topic, TopicStatus.INVALID, it)
        }
    }

    // Unlike in setAlias, network and connection failures go straight to the callback and never
    // reach the alias observer.
    fun clearAlias(appId: String, callback: ICallback?) {
        QuasaFenLogger.logDebug(TAG, "clearAlias : appId=$appId")
        if (!isNetworkConnected()) {
            callback?.callbackFail(
                appId, "unknown",
                PushException.NetworkUnavailable("connect error:net work is error")
            )
            return
        }
        // Notifies the alias observer only on success, passing a null alias so the observer
        // receives the cleared state.
        val callbackAliasStatus: (AliasResult, String) -> Unit = { aliasResult: AliasResult, token: String ->
            QuasaFenLogger.logInfo(TAG, "clearAlias(回调) appId=$appId,token=$token")
            if (aliasResult.isSuccess()) {
                aliasObservers[appId]?.callbackAliasSet(appId, null, token)
            }
        }
        val connection = ConnectionPool.getBestConnection(appId)
        if (connection == null) {
            callback?.callbackFail(
                appId, "unknown",
                PushException.Disconnected("clear alias error: is disconnect")
            )
            return
        }
        scope.launch(Dispatchers.IO) {
            val result = connection.clearAlias()
            callbackAliasStatus.invoke(result, connection.token)
            // The callback hears the result after the alias observer does.
            if (result.isSuccess()) {
                callback?.callbackSuccess(appId, connection.token)
            } else {
                callback?.callbackFail(appId, connection.token, result.exceptionOrNull()!!)
            }
        }
    }

    /**
     * 连接推送服务。链接后绑定设备。
     * @param isReConnect 是否为重连。
     */
    suspend fun connect(config: ConnConfig, isReConnect: Boolean = false,
    ) {
        QuasaFenLogger.logInfo(TAG, "connect() start connect, config=$config, isReConnect=$isReConnect")
        // The config is stored before the network check, so an app that fails here for lack of
        // network is still reconnected by retryAllConnect once a validated network appears.
        val appId = config.appId
        if (!appId.isNullOrEmpty()) {
            configMap[appId] = config
        } else {
            QuasaFenLogger.logError(TAG, "connect() connect error:appId is null or empty. config=$config")
            return
        }
        if (!isNetworkConnected()) {
            // 推送相关动作，网络不可用则不执行
            val connStatusObserver = connStatusObserverMap[appId]
            // Without a network only the status observer is told; no retry is scheduled here,
            // because the network watcher in init handles that.
            connStatusObserver?.callbackConnStatus(appId, ConnInfo.CREATOR.failed(ErrorCodes.NETWORK_ERROR_CODE, ErrorCodes.NETWORK_ERROR_MESSAGE))
            QuasaFenLogger.logError(
                TAG,
                "connect() connect error:net work unavailable. config=$config"
            )
            return
        }

        // 竞争锁，保证原子性
        val mutex = getMutex(appId)
        // Holding the app's mutex across the whole open and bind stops two connect calls for one
        // app from both finding the pool empty and opening two connections.
        mutex.withLock {
            val validConnect = ConnectionPool.getBestConnection(appId)
            if (validConnect == null) {
                startConnAndBindDevice(config, isReConnect)
            } else {
                // A reconnect that finds a live connection reports nothing, so observers do not
                // receive a repeated connected state.
                if (!isReConnect) {
                    connStatusObserverMap[appId]?.callbackConnStatus(config.appId, ConnInfo.CREATOR.connected(), )
                }
            }
        }
    }

    // Runs under the app's mutex, called from connect. It sends connecting and opens a connection,
    // scheduling a retry if the open fails. On success it pools the connection, binds the device
    // and replays the app's alias and topics.
    private suspend fun startConnAndBindDevice(config: ConnConfig, isReConnect: Boolean) {
        val appId = config.appId
        if (appId.isNullOrEmpty()) {
            return
        }
        val topic = connStatusObserverMap[appId]
        topic?.callbackConnStatus(config.appId, ConnInfo.CREATOR.connecting(), )

        // isReConnect is passed through to the connector; null means no attempt produced a
        // connection.
        val connection = wsConnector.parallelConnect(config, isReConnect)
        if (connection == null) {
            connStatusObserverMap[appId]?.callbackConnStatus(config.appId, ConnInfo.CREATOR.failed(-1, "all connect fail"))
            QuasaFenLogger.logError(
                TAG,
                "connect() connect error:connect fail. config=$config"
            )
            // Only a failed open is retried here; a failed bindDevice below closes the connection
            // with 3001 and does not call retryConnect.
            retryConnect(appId)
            return
        } else {
            // 如果此条是可用链接，则放到连接池中
            ConnectionPool.addConnection(appId, connection)
            // Listeners are attached before bindDevice, so pushes and errors on this connection
            // are handled from the start.
            setMsgListener(appId, connection)
            // 绑定设备
            connection.bindDevice().onSuccess {
                QuasaFenLogger.logInfo(TAG, "connect() bindDevice success. config=$config")
                // 连接成功才会去获取保存的别名并绑定
                connStatusObserverMap[appId]?.callbackConnStatus(
                    config.appId,
                    ConnInfo.CREATOR.connected(),
                )
                // A successful bind resets the config's retryTime to 0.
                config.retryTime = 0
                // Runs right after the bind, before the alias and topics are replayed.
                connection.subscribeSys()
                try {
                    val strings = aliasProviderMap[appId]?.getAilas()
                    if (!strings.isNullOrEmpty()) {
                        // setAlias launches its own coroutine, so this step does not wait for the
                        // alias result.
                        setAlias(appId, strings)
                    }
                } catch (e: Exception) {
                    QuasaFenLogger.logThrowable(TAG, e)
                }

                try {
                    // subscribeTopic suspends, so topics are subscribed one after another. An
                    // exception from the provider or from a subscribe stops the remaining topics
                    // and is only logged.
                    topicsProviderMap[appId]?.topics?.forEach {
                        subscribeTopic(appId, it)
                    }
                } catch (e: Exception) {
                    QuasaFenLogger.logThrowable(TAG, e)
                }

                // The heartbeat watch runs in its own coroutine, so connect releases the mutex
                // once binding is done.
                scope.launch(Dispatchers.IO) {
                    QuasaFenLogger.logInfo(TAG, "connect() connection ready. token=${connection.token}")
                    connection.watchHeartBeat()
                }
            }.onFailure {
                QuasaFenLogger.logError(
                    TAG, "connect() bindDevice fail. config=$config"
                )
                connStatusObserverMap[appId]?.callbackConnStatus(
                    config.appId,
                    ConnInfo.CREATOR.failed(PushException.toErrorCode(it), it.message),
                )
                connection.disConnect(3001)
            }
        }
    }

    /**
     * 断开链接
     */
    fun disConnect(appId: String) {
        QuasaFenLogger.logDebug(TAG, "disConnect appId=$appId")
        // The config is removed before closing, so a pending retryConnect finds no config and
        // ends, and retryAllConnect no longer includes the app.
        configMap.remove(appId)
        val connection = ConnectionPool.getBestConnection(appId)
        // Only the pool's best connection is closed, with code 3000.
        connection?.disConnect(3000)
    }

    // @Synchronized serializes callers on this object, so concurrent calls for the same appId run
    // the lookup one at a time and share the Mutex the map holds.
    @Synchronized
    fun getMutex(appId: String): Mutex {
        return mutexMap.safeGetOrPut(appId) {
            Mutex()
        }
    }

    /**
     * 全部重连
     */
    fun retryAllConnect() {

        retryConnJob?.let {
            if (it.isActive) {
                QuasaFenLogger.logInfo(TAG, "retryConnJob cancel")
                it.cancel()
            }
        }

        // Configs are reconnected one after another with isReConnect = true, each waiting for its
        // connect to finish; the ConcurrentHashMap iterator tolerates changes made during the
        // loop.
        scope.launch(Dispatchers.IO) {
            val entries = configMap.iterator()
            while (entries.hasNext()) {
                val next = entries.next()
                val value = next.value
                connect(value, true)
            }
        }
    }

    /**
     * 重连指定连接
     */
    fun retryConnect(appId: String) {
        // Each call replaces retryConnJob. After 5000 ms it reconnects if the network is up, and
        // otherwise calls itself again, so retries repeat every 5 seconds until the network
        // returns or the config is gone.
        retryConnJob = scope.launch(Dispatchers.IO) {
            delay(5000)
            if (isNetworkConnected()) {
                val connConfig = configMap[appId]
                // A missing config, as after disConnect, ends the retry.
                connect(connConfig ?: return@launch, true)
            } else {
                retryConnect(appId)
            }
        }
    }

    // Called from startConnAndBindDevice right after the connection is pooled; each connection
    // gets listeners bound to its appId.
    private fun setMsgListener(appId: String, connection: WSConnection) {
        connection.setPushMsgListener(PushMsgListener(appId))
        // A lost connection leaves the pool, tells the observers and is retried unless closed on
        // purpose (3000).
        connection.setErrorListener(ConnectionLostHandler(appId, connection))
    }
}
