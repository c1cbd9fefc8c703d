/*
 * A Runnable that builds a state entry for the given pid from the current session id, the mapping
 * UUID, the app version and the tracer's start time, then adds it to the tracer's stored list.
 */
package com.zentezo.component.tekiapm.crash

import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.crash.util.AppVersionUtils

internal class ReportStateTask(
    private val pid: Int,
    private val tracer: HistoricalNativeCrashTracer,
) : Runnable {
    override fun run() {
        val state = HistoricalNativeCrashTracer.RecentNativeCrashMonitorState(
            pid = pid,
            apmSession = TekiApm.getSessionId(),
            buildUUID = TekiApm.getMappingUuid(),
            appVersion = AppVersionUtils.getAppVersion(tracer.context),
            startTime = tracer.startTime.time
        )
        // No check is made for an existing entry with the same pid, so running the task twice adds
        // two entries.
        val list = tracer.loadStates().toMutableList()
        list.add(state)
        tracer.saveStates(list)
    }
}
