/*
 * Receives topic state changes over the ITopicsObserver binder and forwards each one to every
 * registered TopicObserver, with add and remove locked on the handler instance.
 */
package com.zentezo.component.quasafen.push.stub

import android.os.Bundle
import app.topic.TopicState
import com.zentezo.component.quasafen.push.aidl.ITopicsObserver

internal class TopicsObserverStubHandler : ITopicsObserver.Stub() {
    val topicObservers by lazy { mutableListOf<observer.TopicObserver>() }

    @Synchronized
    fun addTopicObserver(topicsObserver: observer.TopicObserver): Boolean {
        if (topicObservers.contains(topicsObserver)) {
            return false
        }
        return topicObservers.add(topicsObserver)
    }

    @Synchronized
    fun removeTopicObserver(topicsObserver: observer.TopicObserver): Boolean {
        return topicObservers.remove(topicsObserver)
    }

    override fun onSubscribe(
        appId: String?,
        topic: String?,
        state: Bundle?
    ) {
        state?.classLoader = TopicsObserverStubHandler::class.java.classLoader
        state?.let {
            // A snapshot is taken under the lock, so observers may register or unregister during
            // delivery while the callbacks themselves run unlocked.
            synchronized(this) { topicObservers.toList() }.forEach {
                it.onTopicChanged(
                    appId ?: "",
                    topic ?: "",
                    TopicState.Serializer.fromBundle(state)
                )
            }
        }
    }
}
