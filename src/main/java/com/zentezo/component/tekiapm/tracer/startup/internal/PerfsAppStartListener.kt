/*
 * Collects one startup measurement each time the main process comes to the foreground and turns it
 * into an analytics event and a breadcrumb. create wires up Perfs, lifecycle tracking and block
 * tracing, then adds an AppLaunch listener. That listener builds an AppStartupReportData, with
 * detailed step timings only when the launch is valid and legacy timings are loaded. Every report
 * goes through postReport onto the ApmThreads handler, where it waits in pendingReports until
 * postInit runs with a non-null context and is then flushed in order. reportStartup resolves
 * UNKNOWN launch types, adds platform start and exit records where the API level allows, and sends
 * the map to StatsManager.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationStartInfo
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.SystemClock
import app.lifecycle.ActivityLifecycleListener
import breadcrumb.BreadcrumbReporter
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.tracer.block.StartupBlockTracer
import com.zentezo.component.tekiapm.tracer.startup.AppLaunch
import com.zentezo.component.tekiapm.tracer.startup.PreLaunchResolver
import com.zentezo.component.tekiapm.tracer.startup.PreLaunchState
import com.zentezo.component.tekiapm.tracer.startup.legacy.LegacyStartupInfo
import com.zentezo.component.tekiapm.tracer.startup.legacy.Perfs
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.isMainProcess
import com.zentezo.component.tekiapm.utils.isStartupTrackingEnabled
import com.zentezo.component.tekiapm.utils.processName
import app.stats2.StatsManager
import logging.TekiLogger
import initializer.PreInitializer
import org.json.JSONObject
import startup.AppStartupReportData
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class PerfsAppStartListener : PreInitializer<Unit> {
    companion object {
        init {
            // Runs once when the class is initialized, so Perfs is set up before create or any
            // companion method uses it.
            Perfs.init()
        }

        /**
         * Filled lazily by postInit or postNonMainReport; while it is null, both lookup helpers
         * return null.
         */
        private var activityManager: ActivityManager? = null

        /**
         * Read and written only inside tasks posted to ApmThreads.handler, so the check in
         * postReport and the assignment in postInit run one after another, in the order they were
         * posted.
         */
        private var initialized = false

        /**
         * Reports posted before initialization wait here until flushPendingReports drains and
         * clears them.
         */
        private val pendingReports = CopyOnWriteArrayList<AppStartupReportData>()

        private fun findApplicationStartInfo(context: Context): ApplicationStartInfo? {
            var applicationStartInfo: ApplicationStartInfo? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // A maxNum of 0 asks for all recorded start records, and the first whose process
                // name matches this process is taken; below API 35 or with no ActivityManager the
                // result is null.
                applicationStartInfo = activityManager?.getHistoricalProcessStartReasons(0)
                    ?.firstOrNull {
                        it.processName == context.processName
                    }
            }
            return applicationStartInfo
        }

        private fun findLastExitReason(context: Context): Int? {
            var reason: Int? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val processName = context.processName
                val packageName = context.packageName
                // Pid 0 and maxNum 0 request records for every process of the package with no
                // count limit; the platform lists them newest first, so find picks this process's
                // latest exit. Null below API 30, with no ActivityManager, or when nothing
                // matches.
                reason = activityManager?.getHistoricalProcessExitReasons(
                    packageName,
                    0,
                    0
                )?.find { it.processName == processName }?.reason
            }
            return reason
        }

        fun postInit(context: Context?) {
            // Any postReport task that ran earlier on this handler has already queued its data,
            // and this task then flushes it. A null context leaves initialized false, so later
            // reports keep collecting.
            ApmThreads.handler.post {
                if (context != null) {
                    TekiLogger.info("PerfsAppStartListener", "onInit")
                    initialized = true
                    if (activityManager == null) {
                        activityManager = context.getSystemService(
                            Context.ACTIVITY_SERVICE
                        ) as ActivityManager
                    }
                    flushPendingReports(context)
                }
            }
        }

        private fun reportStartup(
            context: Context,
            reportData: AppStartupReportData,
        ) {
            // An UNKNOWN type gets a second chance: the stored record for this launch id is
            // resolved with delayedInstall = true, and the type is overwritten only when
            // resolution returns a value. A context whose applicationContext is not an Application
            // skips this step.
            if (reportData.type == PreLaunchState.UNKNOWN) {
                val application =
                    context.applicationContext as? Application
                if (application != null) {
                    val lastAppStart = AppUpdateDetector.findLastStartup(
                        application,
                        reportData.appLaunch.id
                    )
                    if (lastAppStart != null) {
                        val type = PreLaunchResolver.resolve(
                            lastAppStart,
                            delayedInstall = true
                        )
                        if (type != null) {
                            TekiLogger.info(
                                "PerfsAppStartListener",
                                "report, transform unknown to $type"
                            )
                            reportData.type = type
                        }
                    }
                }
            }

            // Any exception while gathering platform data or reporting is logged and swallowed, so
            // one bad report does not stop the flush loop or kill the handler task.
            try {
                val data = HashMap<String, Any?>()
                data["apm_session"] = TekiApm.getSessionId()
                data["type"] = reportData.type.value
                data["app_start_t"] = reportData.appStartTime
                data["cost_t"] = reportData.duration
                data["launch_page_name"] = reportData.launchActivityName
                data["main_page_name"] = reportData.appStartActivityName

                var applicationStartInfo: ApplicationStartInfo? = null
                var reason: Int? = null
                // These copies feed the breadcrumb below; they stay null below API 35 or when no
                // start record matches.
                var forceStopped: Boolean? = null

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    applicationStartInfo = findApplicationStartInfo(context)
                }

                if (applicationStartInfo != null) {
                    reason = applicationStartInfo.reason
                    forceStopped = applicationStartInfo.wasForceStopped()
                    data["start_reason"] = applicationStartInfo.reason
                    data["was_force_stopped"] = applicationStartInfo.wasForceStopped()
                    data["startup_timestamps"] = applicationStartInfo.startupTimestamps
                }

                // Step timings, exit data and the breadcrumb are produced only when this flag is
                // set; otherwise the event carries just the base fields and the start info.
                if (reportData.isLaunchBeforeDataClear) {
                    data["step_a"] = reportData.processForkToApplicationInit
                    data["step_b"] = reportData.applicationOnCreateDuration
                    data["step_c"] = reportData.applicationCreatedToActivityCreated
                    data["step_d"] = reportData.activityCreatedToActivityStarted
                    data["step_e"] = reportData.activityStartedToActivityResumed
                    data["step_f"] = reportData.activityResumedToLaunchEnd
                    val lastExitReason = findLastExitReason(context)
                    // support_lmk_report is written only when an exit reason was found, and only
                    // on API 30 and above.
                    if (lastExitReason != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            data["support_lmk_report"] = ActivityManager.isLowMemoryKillReportSupported()
                        }
                        data["last_exit_reason"] = lastExitReason
                    }

                    // The timestamp is the launch start rather than now, converted to wall-clock
                    // time, so the breadcrumb lines up with the startup. Null values are kept here.
                    BreadcrumbReporter.addBreadcrumb(
                        "startup",
                        "app_startup",
                        "Application Startup",
                        mapOf(
                            "last_exit_reason" to lastExitReason,
                            "was_force_stopped" to forceStopped,
                            "startup_reason" to reason,
                            "launch_type" to reportData.type.value
                        ),
                        isImportant = true,
                        eventTime = System.currentTimeMillis() - (SystemClock.uptimeMillis() - reportData.appStartTime)
                    )
                }


                StatsManager.reportByMode(
                    "PerfsAppStartListener",
                    "EVENT_INFRA_TEKI_APM_STARTUP",
                    data
                )
            } catch (exp: Exception) {
                TekiLogger.warnThrowable(
                    "PerfsAppStartListener",
                    "failed to report startup event",
                    exp
                )
            }
        }

        fun postNonMainReport(context: Context) {
            // Unlike postReport, this does not wait for postInit: it fetches the ActivityManager
            // itself and writes only a breadcrumb, never a stats event.
            ApmThreads.handler.post {
                try {
                    if (activityManager == null) {
                        activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    }

                    val lastExitReason: Int? = findLastExitReason(context)

                    var reason: Int? = null
                    var forceStopped: Boolean? = null
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        val applicationStartInfo = findApplicationStartInfo(context)
                        if (applicationStartInfo != null) {
                            reason = applicationStartInfo.reason
                            forceStopped = applicationStartInfo.wasForceStopped()
                        }
                    }

                    BreadcrumbReporter.addBreadcrumb(
                        "startup",
                        "app_startup",
                        "Non-Main Process Startup: ${context.processName}",
                        mapOf(
                            "last_exit_reason" to lastExitReason,
                            "was_force_stopped" to forceStopped,
                            "startup_reason" to reason
                        ).filterValues {
                            // Dropping nulls leaves only the fields that this API level and the
                            // exit history could supply.
                            it != null
                        },
                        isImportant = true,
                        eventTime = System.currentTimeMillis()
                    )
                } catch (exp: Exception) {
                    TekiLogger.warnThrowable(
                        "PerfsAppStartListener",
                        "failed to report non-main process startup breadcrumb",
                        exp
                    )
                }
            }
        }

        /**
         * Reports are sent in the order they were posted, and the list is cleared only after each
         * one has been passed to reportStartup.
         */
        private fun flushPendingReports(context: Context) {
            for (reportData in pendingReports) {
                reportStartup(context, reportData)
            }
            pendingReports.clear()
        }

        fun postReport(context: Context, reportData: AppStartupReportData) {
            ApmThreads.handler.post {
                // The context passed to a parked report is not kept; the later flush uses the
                // context given to postInit.
                if (!initialized) {
                    pendingReports.add(reportData)
                } else {
                    reportStartup(context, reportData)
                }
            }
        }
    }

    /**
     * Limits the AppLaunch listener to one report per foreground entry: the first launch clears it
     * and each foreground callback sets it again.
     */
    private var enabled = true

    override fun create(context: Context) {
        // Only the main process, and only with tracking enabled, installs any hooks; every other
        // case returns with nothing registered.
        if (!context.isMainProcess()) {
            return
        }
        if (!context.isStartupTrackingEnabled()) {
            return
        }
        TekiLogger.debug(
            "PerfsAppStartListener",
            "create, init ${context.processName} ${Process.myPid()}, ${Thread.currentThread().id}"
        )

        Perfs.attach(context)

        ActivityLifecycleListener.register(context)
        AppStateWatcher.addForegroundListener {
            enabled = true
        }

        StartupBlockTracer.start(context)

        AppLaunch.listeners.add { appLaunch ->
            if (enabled) {
                enabled = false
                // Read once and used both for the detailed fields and for the long-startup
                // diagnostics below.
                val legacyInfo = Perfs.legacyInfo()
                val reportData =
                    if (appLaunch.isValid && legacyInfo is LegacyStartupInfo.Loaded) {
                        val reportData = AppStartupReportData(
                            type = appLaunch.preLaunchState,
                            appStartTime = appLaunch.appStart.uptime,
                            appStartActivityTime = appLaunch.appStartEnd.uptime,
                            duration = appLaunch.launch.elapsedIn(TimeUnit.MILLISECONDS),
                            launchActivityName = legacyInfo.processInfo?.name,
                            appStartActivityName = legacyInfo.firstActivity?.name,
                            processForkToApplicationInit = legacyInfo.appInitUptime?.let {
                                // For example, appInitUptime 500, an appStart elapsed value of
                                // 1200 and processStartUptime 1000 give 500 - (1200 - 1000) = 300.
                                it - (appLaunch.appStart.elapsedIn(TimeUnit.MILLISECONDS) - legacyInfo.processStartUptime)
                            },
                            applicationOnCreateDuration = legacyInfo.appOnCreateUptime,
                            applicationCreatedToActivityCreated = legacyInfo.appCreateUptime,
                            activityCreatedToActivityStarted = legacyInfo.forkUptime,
                            activityStartedToActivityResumed = legacyInfo.forkRealtime,
                            activityResumedToLaunchEnd = legacyInfo.firstActivity?.resumeUptime?.let {
                                (appLaunch.appStartEnd.elapsedIn(TimeUnit.MILLISECONDS) - legacyInfo.processStartUptime) - it
                            },
                            appLaunch = appLaunch
                        )
                        reportData
                    } else {
                        AppStartupReportData(
                            type = appLaunch.preLaunchState,
                            appStartTime = appLaunch.appStart.uptime,
                            appStartActivityTime = appLaunch.appStartEnd.uptime,
                            duration = appLaunch.launch.elapsedIn(TimeUnit.MILLISECONDS),
                            appLaunch = appLaunch
                        )
                    }
                // Startups longer than one hour are reported with their raw timestamps for diagnosis
                if (reportData.duration > 60 * 60 * 1000L) {
                    // This error report is sent in addition to the normal startup report, not
                    // instead of it.
                    val jsonObject = JSONObject()
                    jsonObject.put("duration", reportData.duration)
                    jsonObject.put("appLaunch", appLaunch.toString())
                    if (legacyInfo is LegacyStartupInfo.Loaded && legacyInfo.firstActivity != null) {
                        jsonObject.put("firstActivityOnResumeUptime", legacyInfo.firstActivity.resumeUptime)
                    }
                    if (legacyInfo is LegacyStartupInfo.Loaded) {
                        jsonObject.put("processStartUptime", legacyInfo.processStartUptime)
                    }
                    if (legacyInfo is LegacyStartupInfo.Loaded) {
                        jsonObject.put("processStartRealtime", legacyInfo.processStartRealtime)
                    }
                    StatsManager.reportError(
                        "startup",
                        "reportStartup",
                        jsonObject.toString()
                    )
                }
                TekiLogger.debug("PerfsAppStartListener", reportData.toString())
                // Posting instead of calling reportStartup directly keeps all report work on the
                // APM handler and lets it wait for postInit.
                postReport(context, reportData)
            }
        }
    }
}
