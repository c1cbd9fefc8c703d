package request

import com.zentezo.component.quasafen.push.impl.bean.PushServiceRequest

/**
 * The heartbeat frame a push connection sends every interval: a "ping" service request, which the
 * server answers under the same seq. The beat's time stays with the sender, which measures the
 * round trip from it.
 */
fun heartBeatRequest(beatTime: Long): PushServiceRequest<Any?> = PushServiceRequest("ping", data = null)
