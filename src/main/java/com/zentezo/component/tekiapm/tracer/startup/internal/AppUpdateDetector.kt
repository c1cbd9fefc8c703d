package com.zentezo.component.tekiapm.tracer.startup.internal

import android.app.Application
import android.content.Context
import logging.TekiLogger

/**
 * Stores the package's update time at each launch, so a launch can be compared with the one
 * before it. The first lookup for a launch id stores it; later lookups for that id give the same
 * answer.
 */
object AppUpdateDetector {
    class LastStartup(
        val firstInstallTime: Long,
        val lastUpdateTime: Long,
        /** The update time stored by the launch before, null when none was stored. */
        val previousUpdateTime: Long?,
    )

    private val found = HashMap<String, LastStartup>()

    @Synchronized
    fun findLastStartup(application: Application, launchId: String): LastStartup? {
        found[launchId]?.let { return it }
        val info = try {
            application.packageManager.getPackageInfo(application.packageName, 0)
        } catch (e: Exception) {
            TekiLogger.warnThrowable("AppUpdateDetector", "no package info", e)
            return null
        }
        val prefs = application.getSharedPreferences("tekiapm_startup", Context.MODE_PRIVATE)
        val previous = if (prefs.contains(KEY_UPDATE_TIME)) prefs.getLong(KEY_UPDATE_TIME, 0L) else null
        prefs.edit().putLong(KEY_UPDATE_TIME, info.lastUpdateTime).apply()
        return LastStartup(info.firstInstallTime, info.lastUpdateTime, previous).also {
            found[launchId] = it
        }
    }

    private const val KEY_UPDATE_TIME = "last_update_time"
}
