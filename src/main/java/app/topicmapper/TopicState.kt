/*
 * Converts a push TopicResult into a local holder of result code, message and websocket-side topic
 * status. A directly constructed instance starts at code -1, a null message and INVALID, and from
 * overwrites all three.
 */
package app.topicmapper

import com.zentezo.component.net.websocket.impl.TopicStatus
import pushtopic.TopicResult
import com.zentezo.component.quasafen.push.model.TopicStatus as PushTopicStatus

class TopicState {
    private var resultCode: Int = -1
    private var message: String? = null
    private var status: TopicStatus = TopicStatus.INVALID

    fun setResultCode(code: Int) {
        resultCode = code
    }

    fun setMessage(msg: String?) {
        message = msg
    }

    fun setStatus(newStatus: TopicStatus) {
        status = newStatus
    }

    companion object {
        fun from(result: TopicResult): TopicState {
            val state = TopicState()
            state.setResultCode(result.code)
            state.setMessage(result.msg)
            // Only AVAILABLE and INVALID map across by name; every other push status becomes
            // PROCESSING.
            when (result.status) {
                PushTopicStatus.AVAILABLE -> state.setStatus(TopicStatus.AVAILABLE)
                PushTopicStatus.INVALID -> state.setStatus(TopicStatus.INVALID)
                else -> state.setStatus(TopicStatus.PROCESSING)
            }
            return state
        }
    }
}
