/*
 * Records the uptimes of this process's first steps (init, attach, and the first activity's
 * create, start and resume) into fields that each keep only the first value they see. After the
 * first resume the callbacks unregister. Past the next frame, one AppLaunch running from the
 * process start to that moment goes to AppLaunch's listeners. legacyInfo turns the same fields
 * into step durations and is NotLoaded until that resume.
 */
package com.zentezo.component.tekiapm.tracer.startup.legacy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.Choreographer
import com.zentezo.component.tekiapm.tracer.startup.AppLaunch
import com.zentezo.component.tekiapm.tracer.startup.PreLaunchState
import com.zentezo.component.tekiapm.tracer.startup.internal.ActivityLifecycleHooks

/**
 * Measures this process's start: init marks the tracer coming up, attach follows the first
 * activity to its first frame after onResume and then hands one [AppLaunch] to its listeners.
 */
object Perfs {
    private var initUptime: Long? = null
    private var attachUptime: Long? = null
    private var activityCreated: Long? = null
    private var activityStarted: Long? = null
    private var firstActivity: LegacyStartupInfo.Component? = null
    private var savedState = false
    private var attached = false

    /**
     * From API 24 this is the platform's process start. Earlier, it is the time init ran, or 0
     * when init has not run.
     */
    private val processStartUptime: Long
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Process.getStartUptimeMillis() else initUptime ?: 0L

    /**
     * Before API 24 the start is moved onto the realtime clock by the uptime since it: with uptime
     * 5000, start 3000 and realtime 9000, it is 7000.
     */
    private val processStartRealtime: Long
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Process.getStartElapsedRealtime()
        else SystemClock.elapsedRealtime() - (SystemClock.uptimeMillis() - processStartUptime)

    fun init() {
        if (initUptime == null) initUptime = SystemClock.uptimeMillis()
    }

    fun attach(context: Context) {
        // A context without an Application returns before attached is set, so a later call can
        // still register.
        val application = context.applicationContext as? Application ?: return
        if (attached) return
        attached = true
        attachUptime = SystemClock.uptimeMillis()
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleHooks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activityCreated != null) return
                activityCreated = SystemClock.uptimeMillis()
                // Only the first created activity counts. A saved state there makes the launch
                // NO_ACTIVITY_BUT_SAVED_STATE.
                savedState = savedInstanceState != null
            }

            override fun onActivityStarted(activity: Activity) {
                if (activityStarted == null) activityStarted = SystemClock.uptimeMillis()
            }

            override fun onActivityResumed(activity: Activity) {
                if (firstActivity != null) return
                val resumed = SystemClock.uptimeMillis()
                // With the process started at 1000 and the resume at 1800, resumeUptime is 800.
                firstActivity = LegacyStartupInfo.Component(activity.javaClass.name, resumed - processStartUptime)
                application.unregisterActivityLifecycleCallbacks(this)
                // The launch ends once the frame after onResume has run: the message is posted from
                // that frame's callback, so it runs after the frame's traversal.
                Choreographer.getInstance().postFrameCallback {
                    Handler(Looper.getMainLooper()).post { AppLaunch.dispatch(launch(SystemClock.uptimeMillis())) }
                }
            }
        })
    }

    private fun launch(endUptime: Long): AppLaunch {
        // A cold start's kind is resolved when it is reported.
        val state = if (savedState) PreLaunchState.NO_ACTIVITY_BUT_SAVED_STATE else PreLaunchState.UNKNOWN
        return AppLaunch(state, AppLaunch.UptimeMark(processStartUptime), AppLaunch.UptimeMark(endUptime))
    }

    fun legacyInfo(): LegacyStartupInfo {
        val first = firstActivity ?: return LegacyStartupInfo.NotLoaded
        val start = processStartUptime
        // Each duration is null while either of its ends is missing. forkRealtime adds start back
        // to the resume: with start 1000, resumeUptime 800 and the start callback at 1700, it is
        // 100.
        return LegacyStartupInfo.Loaded(
            processStartUptime = start,
            processStartRealtime = processStartRealtime,
            processInfo = first.copy(resumeUptime = null),
            firstActivity = first,
            appInitUptime = initUptime?.minus(start),
            appOnCreateUptime = attachUptime?.let { a -> initUptime?.let { a - it } },
            appCreateUptime = activityCreated?.let { c -> attachUptime?.let { c - it } },
            forkUptime = activityStarted?.let { s -> activityCreated?.let { s - it } },
            forkRealtime = first.resumeUptime?.let { r -> activityStarted?.let { r + start - it } },
        )
    }
}
