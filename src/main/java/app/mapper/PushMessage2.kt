/*
 * Copies the SDK's PushData into a PushMessage2 with a nested PushPayload, field by field. A null
 * input yields null, and a non-null input always yields a message with a payload object.
 */
package app.mapper

import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class PushMessage2 {
    var type: String? = null
    var data: PushPayload? = null

    class PushPayload {
        var payloadId: String? = null
        var payload: ByteArray? = null
        var deviceId: String? = null
        var alias: String? = null
        var topic: String? = null
    }

    companion object PushMessageFactory {
        fun fromPushData(pushData: PushData?): PushMessage2? {
            BlockTracer2.enter(19103)
            // The early return calls exit itself so that every enter stays paired with an exit.
            if (pushData == null) {
                BlockTracer2.exit(19103)
                return null
            }

            val pushMessage2 = PushMessage2()
            pushMessage2.type = pushData.type
            // The payload is created even when pushData.data is null. In that case all five of its
            // fields stay null.
            val payload = PushPayload()
            payload.payload = pushData.data?.payload
            payload.payloadId = pushData.data?.payloadId
            payload.deviceId = pushData.data?.deviceId
            payload.alias = pushData.data?.alias
            payload.topic = pushData.data?.topic
            pushMessage2.data = payload
            BlockTracer2.exit(19103)
            return pushMessage2
        }
    }
}
