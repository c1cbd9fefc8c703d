/*
 * Holds one ping reply's size, sequence number, TTL and time.
 */
package com.zentezo.component.quasafen.ping

import androidx.annotation.Keep

@Keep
data class PingItem(
        var packageSize: Int = 0,
        var icmpSeq: Int = 0,
        var ttl: Int = 0,
        var time: Float = 0f
)
