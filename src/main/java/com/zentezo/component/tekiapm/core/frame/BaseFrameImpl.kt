/*
 * Base for frame sources: subclasses flip the protected enabled flag in start and stop and report
 * frames to callback, all sharing one background handler thread started when the companion object
 * loads.
 */
package com.zentezo.component.tekiapm.core.frame

import android.os.Handler
import android.os.HandlerThread

abstract class BaseFrameImpl {

    abstract fun start()

    abstract fun stop()

    protected var enabled: Boolean = false
    var callback: FrameListener? = null

    fun clearCallback() {
        callback = null
    }

    companion object {

        private val handlerThread: HandlerThread =
            HandlerThread("tekiapm-frame").apply { start() }

        private val handler: Handler = Handler(handlerThread.looper)

        @JvmStatic
        protected fun getHandler(): Handler = handler

        /**
         * Nanoseconds per frame at 60 Hz: 1_000_000_000 / 60 = 16_666_666 after integer division.
         */
        @JvmField
        var defaultFrameIntervalNanos: Long = 1_000_000_000L / 60
    }

}
