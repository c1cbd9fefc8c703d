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

/**
 * Exceptions from the observer are logged and reported rather than thrown, so a failing observer
 * never breaks the caller.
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
 * Same guard as callbackAliasStatus: any Exception from the observer is logged and reported, never
 * rethrown.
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
 * Payloads under 131072 bytes (128 KiB) go out in one onPush, and larger ones go out as a head
 * bundle followed by body slices. Only RemoteException is caught, so other exceptions reach the
 * caller.
 */
internal fun IPushObserver.callbackPushData(appId: String?, pushData: PushData?) {
    BlockTracer2.enter(24937)
    try {
        if (pushData == null) {
            StatsReporter.reportSdkError(
                component = "push",
                errorSubType = "callbackPushData",
                errorMessage = "pushData is null"
            )
            onPush(appId, PushData.error("pushData is null"))
            // Close the trace block before the early return so enter and exit stay paired.
            BlockTracer2.exit(24937)
            return
        }
        // 超过 128K
        val dataSize = pushData.data?.payload?.size ?: 0
        if (dataSize < 131072) {
            onPush(appId, PushData.dataWrap(pushData))
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                BlockTracer2.enter(24920)
                // The current time in milliseconds names the pack, which links the head to its
                // body slices.
                val packName = System.currentTimeMillis().toString()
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
                // This rounds up. For example, 300000 bytes gives 3 slices of 131072, 131072 and
                // 37856 bytes.
                val sliceNum =
                    ceil(payloadSize.toDouble() / 131072.0).toInt()
                // One buffer is reused for every full slice, so each onPush must be done with it
                // before the next copy overwrites it.
                val sliceData = ByteArray(131072)
                for (i in 0 until sliceNum) {
                    val offset = i * 131072
                    // A payload of exactly 262144 bytes takes this branch at offset 131072, so the
                    // last slice can be a full 131072 bytes.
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
                BlockTracer2.exit(24920)
            }
        }
    } catch (e: RemoteException) {
        QuasaFenLogger.logThrowable("PUSH:PushServiceHandlerImpl", e)
        StatsReporter.reportSdkError(
            component = "push",
            errorSubType = "callbackPushData",
            errorMessage = "${e.javaClass.simpleName}, message: ${e.message}"
        )
    }
    BlockTracer2.exit(24937)
}

/**
 * Records the failure under the clear-alias event with the code from PushException, then calls
 * onFail. Observer errors are only logged.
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

internal fun ITopicsObserver.callbackSubscribe(
    appId: String,
    hostApp: String,
    topic: String,
    status: TopicStatus,
    throwable: Throwable?
) {
    BlockTracer2.enter(24931)
    try {
        // Without a throwable, the state carries code 0 and an empty message.
        val code = throwable?.let { PushException.toErrorCode(it) } ?: 0
        val msg = throwable?.message ?: ""
        // PROCESSING updates are still delivered but are not reported as events.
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
        // Unlike subscribe, every status is reported here, PROCESSING included.
        PushEventReporter.reportUnsubscribeTopic(
            clientId = appId,
            hostApp = hostApp,
            errorCode = code.toLong(),
            appCode = code,
            appErrMsg = msg,
            topic = topic
        )
        val topicState = TopicState.toBundle(status, code, msg)
        // Unsubscribe results are delivered through onSubscribe as well.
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

internal fun ICallback.callbackSuccess(
    appId: String,
    hostApp: String
) {
    BlockTracer2.enter(24933)
    try {
        // Code 0 and a null message mark success in the clear-alias event.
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
 * Returns null both when the provider returns null and when the call throws, so callers see no
 * topics either way.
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
    QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "alias of $appId ($token) is now $alias")
    callbackAliasStatus(appId, if (alias != null) AliasResult.available() else AliasResult.invalid(0, "alias is clear"))
}

internal fun callbackUnsubscribe(
    observer: ITopicsObserver, appId: String, hostApp: String, topic: String, status: TopicStatus, throwable: Throwable?
) = observer.callbackUnsubscribe(appId, hostApp, topic, status, throwable)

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

private fun PushEventReporter.reportSubscribeTopic(
    clientId: String, hostApp: String, errorCode: Long, appCode: Int, appErrMsg: String?, topic: String?
) = reportSubscribeTopic(clientId, hostApp, topic, errorCode.toInt(), appCode, appErrMsg)

private fun PushEventReporter.reportUnsubscribeTopic(
    clientId: String, hostApp: String, errorCode: Long, appCode: Int, appErrMsg: String?, topic: String?
) = reportUnsubscribeTopic(clientId, hostApp, topic, errorCode.toInt(), appCode, appErrMsg)
