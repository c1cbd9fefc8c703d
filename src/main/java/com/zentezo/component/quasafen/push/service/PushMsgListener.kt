/*
 * Passes the payload of each push record that arrives successfully to the app's push observer. A
 * payload is skipped when it carries a non-empty topic the app has not subscribed to, and failed
 * results are ignored.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.impl.PushRecord
import com.zentezo.component.quasafen.push.model.PushData
import quasafen.report.QuasaFenLogger

/**
 * desc: 推送服务回调处理逻辑
 */
internal class PushMsgListener(private val appId: String) :
    (Result<PushRecord>) -> Unit {

    override fun invoke(result: Result<PushRecord>) {
        result.onSuccess {
            // A payload that is not PushData becomes null and is still passed to the observer.
            val pushData = it.payload as? PushData
            // 收到推送消息，处理需要处理的topic消息
            pushData?.data?.topic?.apply {
                // 没有订阅该topic不推送
                val isTopicSubscribed: Boolean =
                    PushServiceHandlerImpl.topicsMap[appId]?.contains(this) == true
                // A payload with an empty or missing topic skips the subscription check and is
                // forwarded.
                if (this.isNotEmpty() && !isTopicSubscribed) {
                    QuasaFenLogger.logWarn("PUSH:PushServiceHandlerImpl", "pushMsg(): the topic Unsubscribed！$this")
                    return@onSuccess
                }
            }

            PushServiceHandlerImpl.pushObserverMap[appId]?.let { observer ->
                observer.callbackPushData(appId, pushData)
            }
        }
    }
}
