/*
 * Holds a topic's status, code and message, and converts them to and from an Android Bundle under
 * fixed keys. toBundle leaves out the message key when msg is null, and fromBundle keeps the
 * default status and message when their keys are absent.
 */
package app.topic

import android.os.Bundle
import com.zentezo.component.quasafen.push.model.TopicStatus
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class TopicState {

    var status: TopicStatus = TopicStatus.INVALID
    var code: Int = -1
    var msg: String? = null

    companion object Serializer {
        private val KEY_STATUS = "topic_status"
        private val KEY_CODE = "topic_code"
        private val KEY_MSG = "topic_msg"

        fun toBundle(status: TopicStatus, code: Int, msg: String?): Bundle {
            BlockTracer2.enter(24420)
            val bundle = Bundle()
            bundle.putString(KEY_STATUS, status.name)
            bundle.putInt(KEY_CODE, code)
            msg?.let {
                bundle.putString(KEY_MSG, it)
            }
            BlockTracer2.exit(24420)
            return bundle
        }

        fun fromBundle(bundle: Bundle): TopicState {
            BlockTracer2.enter(24421)
            val state = TopicState()
            bundle.getString(KEY_STATUS)?.let {
                // valueOf throws IllegalArgumentException for a name that is not a TopicStatus
                // constant.
                state.status = TopicStatus.valueOf(it)
            }
            // getInt returns 0 for a missing key, so the default of -1 becomes 0 rather than being
            // kept.
            val code = bundle.getInt(KEY_CODE)
            state.code = code
            bundle.getString(KEY_MSG)?.let {
                state.msg = it
            }
            BlockTracer2.exit(24421)
            return state
        }
    }
}
