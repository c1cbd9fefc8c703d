/*
 * Request message for the client-state service, where service and type default to "clientState"
 * and "req".
 */
package com.zentezo.component.quasafen.push.model

import androidx.annotation.Keep

@Keep
data class ReqClientState(
        val seq: Long,
        var data: ReqClientStateData,
        val service:String="clientState",
        val type:String="req"
)
