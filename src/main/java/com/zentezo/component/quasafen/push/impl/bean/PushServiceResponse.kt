/*
 * Typed downlink reply: unless set, type is "resp", status is -1, and msg and delay stay null.
 */
package com.zentezo.component.quasafen.push.impl.bean

import androidx.annotation.Keep
import com.zentezo.component.quasafen.push.impl.serviceApi.RespDelay

@Keep
data class PushServiceResponse<T> constructor(
    val service: String?,
    val req: Long?,
    val type: String? = "resp",
    val data: T?,
    val status: Int? = -1,
    val msg: String? = null,
    val delay: RespDelay? = null
)
