package com.zentezo.component.tekiapm.tracer.startup.legacy

/**
 * What [Perfs] measured of this process's start. Uptimes are SystemClock.uptimeMillis values;
 * the app* and first activity times count from the process start, and the durations are the
 * steps the startup report sends.
 */
sealed class LegacyStartupInfo {
    object NotLoaded : LegacyStartupInfo()

    data class Loaded(
        val processStartUptime: Long,
        val processStartRealtime: Long,
        /** The component the process was started for. */
        val processInfo: Component?,
        val firstActivity: Component?,
        /** When the tracer came up, counted from the process start. */
        val appInitUptime: Long?,
        /** Application created: from the tracer coming up to its attach. */
        val appOnCreateUptime: Long?,
        /** From the application's attach to the first activity's onCreate. */
        val appCreateUptime: Long?,
        /** From the first activity's onCreate to its onStart. */
        val forkUptime: Long?,
        /** From the first activity's onStart to its onResume. */
        val forkRealtime: Long?,
    ) : LegacyStartupInfo()

    /** resumeUptime counts from the process start. */
    data class Component(val name: String, val resumeUptime: Long? = null)
}
