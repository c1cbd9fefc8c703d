package com.zentezo.component.tekiapm.tracer.block

import android.os.Build
import com.zentezo.component.basetool.common.AppStateWatcher
import logging.TekiLogger
import app.stats2.StatsManager

import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Detects moments when the process was frozen, by timing one-second sleeps on a background thread.
 * A sleep that measures over 2000 ms is logged and reported as an error, along with its estimated
 * start. The freeze fields are written under lock. watchState makes start launch at most one
 * thread while the loop runs. lastHeartbeat is updated each time the app goes to the background.
 */
object FreezerAware {

    private val lock = Any()

    private var freezeStart = 0L

    private var frozen = false

    private var freezeDuration = 0L

    private var lastHeartbeat = 0L

    /**
     * 0 means no watcher thread and 1 means one is running. compareAndSet stops a second start
     * from launching another thread.
     */
    private val watchState = AtomicInteger(0)

    init {
        AppStateWatcher.addBackgroundListener {
            lastHeartbeat = System.currentTimeMillis()
        }
    }

    fun start() {
        if (!watchState.compareAndSet(0, 1)) {
            return
        }
        // A one-second sleep that takes far longer means the process was frozen meanwhile
        thread {
            while (watchState.get() == 1) {
                val start = System.currentTimeMillis()
                Thread.sleep(1000)
                val end = System.currentTimeMillis()
                val duration = end - start
                // Example: a sleep measured at 5000 ms gives a freezeDuration of 4000 and a
                // freezeStart of end minus 4000.
                if (duration > 2000) {
                    val freezeDuration = duration - 1000
                    synchronized(lock) {
                        frozen = true
                        FreezerAware.freezeDuration = freezeDuration
                        freezeStart = end - FreezerAware.freezeDuration
                    }
                    TekiLogger.info(
                        "FreezerAware",
                        "has frozen!!, freezeDuration: ${FreezerAware.freezeDuration} ms"
                    )
                    StatsManager.reportError(
                        "freeze",
                        Build.BRAND,
                        "freeze duration:$freezeDuration",
                        (freezeStart - lastHeartbeat).toInt()
                    )
                }
            }
            watchState.set(0)
        }
    }
}
