package observer

import app.topic.TopicState

/**
 * Hears a topic subscription's state changes.
 */
interface TopicObserver {
    fun onTopicChanged(appId: String, topic: String, state: TopicState)
}
