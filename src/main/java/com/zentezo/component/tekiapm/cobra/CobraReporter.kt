/*
 * Sends cobra trace events to StatsManager under the "cobra" type. Each payload is wrapped with
 * its trace number and the class name of the current activity.
 */
package com.zentezo.component.tekiapm.cobra

import com.zentezo.component.basetool.common.AppStateWatcher
import app.stats2.StatsManager

/**
 * 眼镜蛇信息上报打点
 */
internal object CobraReporter {

    private const val TraceType = "cobra"

    fun enable() {
        StatsManager.setFuncMode(TraceType, 0)
    }

    fun disable() {
        StatsManager.setFuncMode(TraceType, 1)
    }

    fun recordEvent(traceType: Int, map: Map<String, Any?>) {
        val eventMap = mutableMapOf<String, Any?>()
        eventMap["trace"] = traceType
        // page is null when no activity is tracked or its reference has been cleared.
        eventMap["page"] = AppStateWatcher.currentActivity?.get()?.javaClass?.canonicalName
        eventMap["value"] = map
        StatsManager.reportByMode(TraceType, "EVENT_INFRA_TEKI_APM_COBRA", eventMap)
    }

}
