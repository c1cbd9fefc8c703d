package com.zentezo.component.tekiapm.tracer.startup

import com.zentezo.component.tekiapm.tracer.startup.internal.AppUpdateDetector

/**
 * Tells a cold start's kind from the startup stored before it.
 */
object PreLaunchResolver {
    /**
     * With no earlier startup stored, an app that was never updated is on its first launch after
     * the install or after a data clear; delayedInstall takes it as the install (null otherwise).
     * An app updated without a stored startup lost its data. A changed update time is an upgrade.
     */
    fun resolve(lastAppStart: AppUpdateDetector.LastStartup, delayedInstall: Boolean): PreLaunchState? {
        val previousUpdateTime = lastAppStart.previousUpdateTime
        return when {
            previousUpdateTime == null && lastAppStart.firstInstallTime == lastAppStart.lastUpdateTime ->
                if (delayedInstall) PreLaunchState.NO_PROCESS_FIRST_LAUNCH_AFTER_INSTALL else null
            previousUpdateTime == null -> PreLaunchState.NO_PROCESS_FIRST_LAUNCH_AFTER_CLEAR_DATA
            previousUpdateTime != lastAppStart.lastUpdateTime -> PreLaunchState.NO_PROCESS_FIRST_LAUNCH_AFTER_UPGRADE
            else -> PreLaunchState.NO_PROCESS
        }
    }
}
