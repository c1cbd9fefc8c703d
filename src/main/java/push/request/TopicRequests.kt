/*
 * Builds subscribe and unsubscribe push-service requests that carry the given topic list in
 * TopicData unchanged; only the action name differs.
 */
package push.request

import com.zentezo.component.quasafen.push.impl.bean.PushServiceRequest
import com.zentezo.component.quasafen.push.impl.serviceApi.TopicData

fun subscribe(topics: List<String>): PushServiceRequest<TopicData> {
    return PushServiceRequest("subscribe", data = TopicData(topic = topics))
}

fun unsubscribe(topics: List<String>): PushServiceRequest<TopicData> {
    return PushServiceRequest("unsubscribe", data = TopicData(topic = topics))
}
