/*
 * Fans frame reports from a single frame source out to any number of listeners. init creates the
 * source once and makes this monitor its callback; start and stop switch the source on and off,
 * and each report reaching onFrame is passed unchanged to every registered listener.
 */
package com.zentezo.component.tekiapm.core.frame

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import logging.TekiLogger

class FrameMonitor(val context: Context) : FrameListener {

    companion object
    /**
     * Null until init, so start or stop before it only logs a warning.
     */
    private var frameImpl: BaseFrameImpl? = null

    /**
     * Copy-on-write lets listeners be added or removed while onFrame iterates on the frame thread.
     */
    private val callbacks: CopyOnWriteArrayList<FrameListener> by lazy {
        CopyOnWriteArrayList()
    }

    fun init() {
        // Repeated init keeps the first source instead of registering lifecycle callbacks again.
        frameImpl = frameImpl ?: FrameApi24Impl(context)
        frameImpl?.callback = this
    }

    fun start() {
        frameImpl?.let {
            it.callback = this
            it.start()
        } ?: run {
            TekiLogger.warn("FrameMonitor", "start but not init")
        }
    }

    fun stop() {
        frameImpl?.let {
            it.stop()
        } ?: run {
            TekiLogger.warn("FrameMonitor", "stop but not init")
        }
        // Stop also detaches this monitor and drops every listener; start attaches the monitor again,
        // and listeners must be added again.
        frameImpl?.clearCallback()
        callbacks.clear()
    }

    fun addCallback(onFrameCallback: FrameListener) {
        callbacks.add(onFrameCallback)
    }

    fun removeCallback(onFrameCallback: FrameListener) {
        callbacks.remove(onFrameCallback)
    }

    override fun onFrame(
        durationNanos: Long,
        frameCount: Int,
        intervalNanos: Long,
    ) {
        callbacks.forEach {
            it.onFrame(durationNanos, frameCount, intervalNanos)
        }
    }
}
