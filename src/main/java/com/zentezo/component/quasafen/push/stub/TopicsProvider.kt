/*
 * Keeps the subscribed topic names behind an ITopicsProvider binder stub, holding each name at
 * most once in a copy-on-write list.
 */
package com.zentezo.component.quasafen.push.stub

import com.zentezo.component.quasafen.push.aidl.ITopicsProvider
import java.util.concurrent.CopyOnWriteArrayList

class TopicsProvider : ITopicsProvider.Stub() {

    private val topics: MutableList<String> = CopyOnWriteArrayList<String>()

    /**
     * Returns the stored list itself, not a snapshot.
     */
    override fun getTopics(): List<String> = topics

    fun addTopic(topics: String) {
        // Adding a name that is already present leaves the list unchanged.
        if (this.topics.contains(topics)) {
            return
        } else {
            this.topics.add(topics)
        }
    }

    fun clearTopics() {
        topics.clear()
    }

    fun removeTopic(topic: String): Boolean {
        return topics.remove(topic)
    }

}
