/*
 * Sends cloud config statistics through the shared Statistic logger. One event per request carries
 * the HTTP or local status, server rcode, message and elapsed milliseconds. One event per config
 * key carries its change and versions, with null written as 0.
 */
package com.zentezo.component.cloudconfig.util

import com.zentezo.component.basetool.common.Statistic

internal fun reportRequestResult(statusCode: Int?, rCode: Int?, errMsg: String?, cost: Long) {
    Statistic.getStatistic().logEvent(
        "EVENT_SUPPORT_CLOUDCONFIG_RESULT",
        mapOf(
            "statusCode" to statusCode,
            "rCode" to rCode,
            "errMsg" to errMsg,
            "cost" to cost
        )
    )
}

internal fun reportConfigDetail(name: String, operate: Int?, reqVersion: Int?, respVersion: Int?) {
    Statistic.getStatistic().logEvent(
        "EVENT_SUPPORT_CLOUDCONFIG_DETAIL",
        mapOf(
            "name" to name,
            "change" to (operate ?: 0),
            "reqVersion" to (reqVersion ?: 0),
            "respVersion" to (respVersion ?: 0)
        )
    )
}
