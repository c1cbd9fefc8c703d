/*
 * Builds setAlias and unsetAlias push-service requests; unsetting sends AliasData with a null
 * alias rather than an empty array.
 */
package push.request

import com.zentezo.component.quasafen.push.impl.bean.PushServiceRequest
import com.zentezo.component.quasafen.push.impl.serviceApi.AliasData

fun setAlias(alias: Array<String>): PushServiceRequest<AliasData> {
    return PushServiceRequest("setAlias", data = AliasData(alias = alias))
}

fun unsetAlias(): PushServiceRequest<AliasData> {
    return PushServiceRequest("unsetAlias", data = AliasData(alias = null))
}
