package com.zentezo.component.tekiapm.core

import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the main looper's dispatches through its message logging and tells each registered
 * [MonitorCallback] when one begins and ends. Times are uptime in ns, CPU times are the main
 * thread's in ms.
 */
object TracerRegistry {
	private const val DISPATCH_BEGIN = ">>>>> Dispatching to "
	private const val DISPATCH_END = "<<<<< Finished to "
	private const val FRAME_RECEIVER = "Choreographer\$FrameDisplayEventReceiver"

	private val callbacks = CopyOnWriteArrayList<MonitorCallback>()
	private var installed = false
	private var dispatching = false
	private var beginTime = 0L
	private var beginCpuTime = 0L
	private var token = 0L
	private var isVsyncFrame = false

	private val printer = Printer { line ->
		if (line.startsWith(DISPATCH_BEGIN)) {
			dispatchBegin(line.substring(DISPATCH_BEGIN.length))
		} else if (line.startsWith(DISPATCH_END)) {
			dispatchEnd()
		}
	}

	/** Installs the looper hook; callbacks get dispatches from then on. */
	fun initialize() {
		if (!installed) {
			Looper.getMainLooper().setMessageLogging(printer)
			installed = true
		}
	}

	/** Same as [initialize], for tracers that start before the activity tracing does. */
	fun prepare() {
		initialize()
	}

	/** Forgets a dispatch in progress, so the next end without a begin is not reported. */
	fun reset() {
		dispatching = false
	}

	fun release() {
		if (installed) {
			Looper.getMainLooper().setMessageLogging(null)
			installed = false
		}
		callbacks.clear()
		dispatching = false
	}

	fun register(callback: MonitorCallback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback)
		}
	}

	fun unregister(callback: MonitorCallback) {
		callbacks.remove(callback)
	}

	private fun dispatchBegin(message: String) {
		dispatching = true
		token++
		beginTime = SystemClock.uptimeMillis() * 1000000L
		beginCpuTime = SystemClock.currentThreadTimeMillis()
		isVsyncFrame = message.contains(FRAME_RECEIVER)
		for (callback in callbacks) {
			callback.onStart(beginTime, beginCpuTime, token, message)
		}
	}

	private fun dispatchEnd() {
		if (!dispatching) return
		dispatching = false
		val endTime = SystemClock.uptimeMillis() * 1000000L
		val endCpuTime = SystemClock.currentThreadTimeMillis()
		for (callback in callbacks) {
			if (callback.isActive) {
				callback.onStop(beginTime, beginCpuTime, endTime, endCpuTime, token, isVsyncFrame)
			}
		}
	}
}
