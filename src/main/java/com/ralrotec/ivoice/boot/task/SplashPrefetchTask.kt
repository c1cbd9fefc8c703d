/*
 * Boot task that calls SplashAdCoordinator.requestIfNeeded with isColdStart set to true, so the
 * coordinator is told this boot is a cold start.
 */
package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.splash.SplashAdCoordinator

class SplashPrefetchTask(vararg request: String) : BootTask("BOOT_SPLASH_PREFETCH_TASK", *request) {

    override suspend fun bootRun() {
        SplashAdCoordinator.requestIfNeeded(isColdStart = true)
    }

    companion object
}
