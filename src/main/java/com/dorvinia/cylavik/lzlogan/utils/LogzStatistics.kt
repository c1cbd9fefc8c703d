/*
 * Forwards each event to the Statistic returned by Statistic.getStatistic(), fetched again on
 * every call.
 */
package com.dorvinia.cylavik.lzlogan.utils

import com.zentezo.component.basetool.common.Statistic

object LogzStatistics {
    private val statistics: Statistic
        get() = Statistic.getStatistic()

    @JvmStatic
    fun stat(eventId: String, map: Map<String, Any?>?) {
        statistics.logEvent(eventId, map)
    }
}
