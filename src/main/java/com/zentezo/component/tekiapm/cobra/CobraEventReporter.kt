/*
 * Sends events and an on/off state for the "cobra" channel to ApmReporter; each event carries its
 * trace id, the current activity's class name and the caller's map nested under "value".
 */
package com.zentezo.component.tekiapm.cobra

import android.app.Activity
import com.zentezo.component.basetool.common.AppStateWatcher
import tracking.ApmReporter

object CobraEventReporter {

    fun reportEvent(trace: Int, map: Map<String, Any?>) {
        val eventData = mutableMapOf<String, Any?>()
        eventData["trace"] = trace
        // Null when no current activity is held.
        eventData["page"] = (AppStateWatcher.currentActivityRef?.get() as Activity?)?.javaClass?.canonicalName
        eventData["value"] = map
        ApmReporter.report("cobra", "EVENT_INFRA_TEKI_APM_COBRA", eventData)
    }

    fun enable() {
        // State 0 enables the channel; disable sets 1.
        ApmReporter.updateState("cobra", 0)
    }

    fun disable() {
        ApmReporter.updateState("cobra", 1)
    }
}
