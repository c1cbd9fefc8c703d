/*
 * Holds one traceroute run for a host and renders its hops as display text, with consecutive
 * probes of the same hop and address grouped onto one line.
 */
package com.zentezo.component.quasafen.diagnosis.entity

import androidx.annotation.Keep
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * The response field is marked transient, so field-based serialization leaves it out; the
 * secondary constructor stores its error there.
 */
@Keep
data class TracerouteResult(
    val host: String,
    val targetIp: String = "*",
    @Transient val response: String? = null,
    val paths: List<TracerouteItem>? = null
) {
    /** The form the trace task builds: the last hop reached, its hops, or the error instead. */
    constructor(host: String, hopGateway: String = "*", items: List<TracerouteItem>? = null, error: String? = null) :
        this(host, hopGateway, error, items)

    fun toUIString(): String {
        BlockTracer2.enter(19970)
        val sb = StringBuilder()
        paths?.let {
            // Null paths give an empty string, while an empty list means no hop answered.
            if (it.isEmpty()) {
                BlockTracer2.exit(19970)
                return "traceroute timeout"
            } else {
                // A delay of -1 marks an unanswered probe and prints as "*".
                sb.append("${it[0].hop}   ${it[0].ip}   ${if (it[0].delay == -1f) "*" else "${it[0].delay}ms"},")
                var preIp = it[0].ip
                var preHop = it[0].hop
                for (index in 1 until it.size) {
                    val hop = it[index].hop
                    val ip = it[index].ip
                    val delay = it[index].delay
                    // Example: three probes of hop 1 at A with delays 5, 6 and 7 give "1   A
                    // 5.0ms,6.0ms,7.0ms". A new hop or address starts a new line.
                    if (ip == preIp && hop == preHop) {
                        sb.append("${if (delay == -1f) "*" else "${delay}ms"}")
                    } else {
                        sb.append("\n")
                        sb.append("${hop}   ${ip}   ${if (delay == -1f) "*" else "${delay}ms"}")
                    }
                    // Separator is skipped after every third entry, counted from one
                    if ((index + 1) % 3 != 0) {
                        sb.append(",")
                    }
                    preIp = ip
                    preHop = hop
                }
            }
        }
        BlockTracer2.exit(19970)
        return sb.toString()
    }
}
