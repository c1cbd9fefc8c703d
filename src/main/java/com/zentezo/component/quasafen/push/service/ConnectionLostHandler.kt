/*
 * Reacts to a connection ending with a failure. It removes the connection from the pool, reports
 * the error code to the connection-status observer, reports every subscribed topic and the alias
 * state, and then clears the app's topic set. Unless the code is 3000, it then starts a reconnect
 * attempt on the IO dispatcher.
 */
package com.zentezo.component.quasafen.push.service

import app.errors.ErrorCodes
import app.timing.scope
import com.zentezo.component.quasafen.push.impl.ConnectionPool
import com.zentezo.component.quasafen.push.impl.PushException
import com.zentezo.component.quasafen.push.impl.WSConnection
import com.zentezo.component.quasafen.push.model.AliasResult
import com.zentezo.component.quasafen.push.model.ConnInfo
import com.zentezo.component.quasafen.push.model.TopicStatus
import quasafen.report.QuasaFenLogger
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import com.zentezo.component.quasafen.push.impl.token

/**
 * desc: 连接丢失处理逻辑
 */
internal class ConnectionLostHandler(private val appId: String, private val connection: WSConnection) :
    (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        // Only a failed result is handled; a successful result does nothing.
        result.exceptionOrNull()?.let {
            // 更新连接池状态：状态更新为“已断开”
            ConnectionPool.removeConnection(appId, connection)
            // This error code decides the rest. Code 3000 marks the topics and alias invalid and
            // stops before reconnecting; any other code marks them processing and leads to a
            // retry.
            val code = PushException.toErrorCode(it)
            PushServiceHandlerImpl.connStatusObserverMap[appId]?.let { observer ->
                callbackConnStatus(
                    observer,
                    appId,
                    ConnInfo.of(
                        code,
                        it.message
                    )
                )
            }

            // 处理当前连接上的topic状态：状态更新为“待恢复”
            PushServiceHandlerImpl.topicsMap[appId]?.forEach { topic ->
                PushServiceHandlerImpl.topicObservers[appId]?.let { observer ->
                    observer.callbackSubscribe(
                        appId, connection.token, topic,
                        when (code) {
                            3000 -> TopicStatus.INVALID
                            else -> TopicStatus.PROCESSING
                        },
                        PushException.Disconnected(ErrorCodes.DISCONNECT_MESSAGE)
                    )
                }
            }
            // The set is cleared only after every topic has been reported. After that,
            // PushMsgListener finds no subscribed topics for this app and drops messages that
            // carry a topic.
            PushServiceHandlerImpl.topicsMap[appId]?.clear()

            // 处理alias: 状态更新为“可恢复”
            PushServiceHandlerImpl.aliasObservers[appId]?.let { observer ->
                observer.callbackAliasStatus(
                    appId, if (code == 3000) {
                        AliasResult.invalid(code, it.message)
                    } else {
                        AliasResult.processing(code, it.message)
                    }
                )
            }

            if (code == 3000) {
                QuasaFenLogger.logWarn("PUSH:PushServiceHandlerImpl", "disconnect by outside")
                return
            }

            // The retry runs in a coroutine on the IO dispatcher, so invoke returns without
            // waiting for the reconnect.
            scope.launch(context = Dispatchers.IO) {
                QuasaFenLogger.logError("PUSH:PushServiceHandlerImpl", "连接断开，开始重试 appId=$appId")
                PushServiceHandlerImpl.retryConnect(appId)
            }
        }
    }
}
