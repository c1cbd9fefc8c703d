/*
 * Sets up each process of the app, choosing what to start by which process it is running in.
 * attachBaseContext fills AppContextHolder first, and onCreate depends on it to tell processes
 * apart. In the main process, MainBoot runs through a BootTaskMapper alongside a splash foreground
 * monitor. In the QuasaFen process, QuasaFenBoot runs instead. In both, the mapper's start
 * callback sends the agreement and permission events only if privacy was accepted. Every process
 * gets AppActivityLifecycleCallbacks. On low memory, only the main process clears the image
 * loader's memory cache.
 */
package com.ralrotec.ivoice

import android.app.Application
import android.content.Context
import boot.QuasaFenBoot
import boot.MainBoot
import app.common.AppContextHolder
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.common.manager.AppActivityLifecycleCallbacks
import com.ralrotec.ivoice.splash.SplashForegroundMonitor
import com.ralrotec.ivoice.utils.PrivacyPrefs
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.lzlogan.Logz

class AppShell : Application() {

    /**
     * Assigned only in the main or QuasaFen process and stays null in any other process.
     */
    private var bootTaskMapper: BootTaskMapper? = null

    override fun attachBaseContext(context: Context) {
        BlockTracer2.enter(8826)
        super.attachBaseContext(context)
        // Has to run before onCreate, because onCreate reads AppContextHolder.getContext() and
        // isInProcess to decide which boot path to take.
        AppContextHolder.init(context)
        AppContextHolder.setApplication(this)
        BlockTracer2.exit(8826)
    }

    override fun onCreate() {
        BlockTracer2.enter(8827)
        super.onCreate()
        // The main process is checked first. A process that is neither main nor the QuasaFen process
        // gets no boot tasks, only the lifecycle callbacks.
        when {
            ProcessUtils.isMainProcess(AppContextHolder.getContext()) -> {
                bootTaskMapper = BootTaskMapper(this, MainBoot())
                // the splash ad's hot start: it counts the activities started from the first one on
                registerActivityLifecycleCallbacks(SplashForegroundMonitor())
                // The listener gets the mapper it was registered on, so sendBootEvent acts on that
                // instance rather than reading the field.
                bootTaskMapper?.start(object : BootTaskMapper.BootStartListener {
                    override fun onStart(mapper: BootTaskMapper) {
                        BlockTracer2.enter(8831)
                        sendBootEvent(mapper)
                        BlockTracer2.exit(8831)
                    }
                })
            }

            AppContextHolder.isInProcess(QuasaFenBoot.processName) -> {
                bootTaskMapper = BootTaskMapper(this, QuasaFenBoot())
                bootTaskMapper?.start(object : BootTaskMapper.BootStartListener {
                    override fun onStart(mapper: BootTaskMapper) {
                        BlockTracer2.enter(8832)
                        sendBootEvent(mapper)
                        BlockTracer2.exit(8832)
                    }
                })
            }
        }
        // Placed after the when so it is registered in every process, including ones that start no
        // boot tasks.
        registerActivityLifecycleCallbacks(AppActivityLifecycleCallbacks())
        BlockTracer2.exit(8827)
    }

    override fun onLowMemory() {
        BlockTracer2.enter(8829)
        super.onLowMemory()
        Logz.tag("AppShell").w("AppShell onLowMemory.....................")
        // Any exception from clearing the cache is logged and caught here, so onLowMemory still
        // finishes and calls the tracer exit.
        try {
            if (AppContextHolder.isInMainProcess()) {
                ImageLoader2.getInstance().clearMemory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logz.tag("AppShell").w("AppShell onLowMemory.....................Exception")
        }
        BlockTracer2.exit(8829)
    }

    private fun sendBootEvent(bootTaskMapper: BootTaskMapper) {
        BlockTracer2.enter(8828)
        // If privacy has not been accepted, neither event is sent. Otherwise the agreement event
        // always goes before the permission event.
        if (PrivacyPrefs.hasAcceptedPrivacy()) {
            bootTaskMapper.handleEvent(
                "BOOT_HAS_ACCEPT_AGREEMENT"
            )
            bootTaskMapper.handleEvent("BOOT_PERMISSION_GRANTED")
        }
        BlockTracer2.exit(8828)
    }


}
