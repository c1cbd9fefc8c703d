package com.zentezo.component.tekiapm.tracer.startup

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * One launch of the app, from the process start ([appStart]) to the first frame after the first
 * activity resumed ([appStartEnd]). Uptimes are SystemClock.uptimeMillis values. [listeners] hear
 * of each launch on the main thread.
 */
class AppLaunch(
    val preLaunchState: PreLaunchState,
    val appStart: UptimeMark,
    val appStartEnd: UptimeMark,
) {
    val id: String = UUID.randomUUID().toString()

    val launch = Span(appStart, appStartEnd)

    /** A launch whose end lies before its start can't be measured. */
    val isValid: Boolean
        get() = appStartEnd.uptime >= appStart.uptime

    override fun toString(): String =
        "AppLaunch(id=$id, preLaunchState=$preLaunchState, appStart=${appStart.uptime}, appStartEnd=${appStartEnd.uptime})"

    /** A point in time; elapsedIn gives the time since boot. */
    class UptimeMark(val uptime: Long) {
        fun elapsedIn(unit: TimeUnit): Long = unit.convert(uptime, TimeUnit.MILLISECONDS)
    }

    class Span(private val start: UptimeMark, private val end: UptimeMark) {
        fun elapsedIn(unit: TimeUnit): Long = unit.convert(end.uptime - start.uptime, TimeUnit.MILLISECONDS)
    }

    companion object {
        val listeners = CopyOnWriteArrayList<(AppLaunch) -> Unit>()

        internal fun dispatch(appLaunch: AppLaunch) {
            listeners.forEach { it(appLaunch) }
        }
    }
}
