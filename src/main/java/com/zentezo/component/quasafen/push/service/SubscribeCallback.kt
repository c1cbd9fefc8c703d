/*
 * Passes a subscription status, the hostApp value and an optional error for one fixed topic to the
 * app's topic observer. It does nothing when no observer is registered.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.model.TopicStatus

/**
 * desc: 推送服务回调处理逻辑
 */
internal class SubscribeCallback(
    private val appId: String,
    private val topic: String
) :
    (TopicStatus, String, Throwable?) -> Unit {

    override fun invoke(status: TopicStatus, hostApp: String, exception: Throwable?) {
        PushServiceHandlerImpl.topicObservers[appId]?.let { observer ->
            observer.callbackSubscribe(appId, hostApp, topic, status, exception)
        }
    }
}
