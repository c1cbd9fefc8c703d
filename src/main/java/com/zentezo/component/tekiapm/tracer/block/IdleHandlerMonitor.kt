/*
 * Swaps the main MessageQueue's private idle handler list through reflection so that each idle
 * handler's run can be timed. start swaps the list in and stop swaps it out. The queue's own list
 * object stays in original between the two calls, and stop refills that same object, so handlers
 * added while monitoring are kept.
 */
package com.zentezo.component.tekiapm.tracer.block

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import app.stats2.StatsManager
import logging.TekiLogger

/**
 * Times the main queue's idle handlers by swapping its handler list for a [MyArrayList], which
 * wraps each one in an [IdleHandlerEntry]; also starts [FreezerAware].
 */
object IdleHandlerMonitor {
	private const val TAG = "IdleHandlerMonitor"
	private const val LAG_THRESHOLD_MS = 2000L

	private var original: ArrayList<*>? = null

	class IdleHandlerEntry(val handler: MessageQueue.IdleHandler) : MessageQueue.IdleHandler {
		override fun queueIdle(): Boolean {
			val start = SystemClock.uptimeMillis()
			// The time is taken in finally, so a handler that throws is still measured and its
			// exception still reaches the queue. A run of 2000 ms or more is logged and reported.
			try {
				return handler.queueIdle()
			} finally {
				val cost = SystemClock.uptimeMillis() - start
				if (cost >= LAG_THRESHOLD_MS) {
					TekiLogger.warn(TAG, "idle handler ${handler.javaClass.name} cost $cost ms")
					StatsManager.reportError("idleHandler", handler.javaClass.name, "idle handler cost:$cost", cost.toInt())
				}
			}
		}
	}

	@Suppress("UNUSED_PARAMETER")
	fun start(context: Context) {
		// FreezerAware starts on every call, before the guard that prevents a second swap.
		FreezerAware.start()
		if (original != null) return
		try {
			val field = MessageQueue::class.java.getDeclaredField("mIdleHandlers")
			field.isAccessible = true
			val queue = Looper.getMainLooper().queue
			synchronized(queue) {
				val handlers = field.get(queue) as ArrayList<*>
				val wrapped = MyArrayList<MessageQueue.IdleHandler>()
				handlers.forEach { wrapped.add(it) }
				field.set(queue, wrapped)
				// original is set only after the swap succeeded, so after a failure stop does
				// nothing.
				original = handlers
			}
		} catch (e: Exception) {
			TekiLogger.warnThrowable(TAG, "start", e)
		}
	}

	fun stop() {
		val handlers = original ?: return
		try {
			val field = MessageQueue::class.java.getDeclaredField("mIdleHandlers")
			field.isAccessible = true
			val queue = Looper.getMainLooper().queue
			synchronized(queue) {
				@Suppress("UNCHECKED_CAST")
				val current = field.get(queue) as ArrayList<Any?>
				handlers as ArrayList<Any?>
				handlers.clear()
				current.forEach { handlers.add((it as? IdleHandlerEntry)?.handler ?: it) }
				field.set(queue, handlers)
			}
			// It is cleared only on success, so a failed stop leaves the swap in place and can be
			// tried again.
			original = null
		} catch (e: Exception) {
			TekiLogger.warnThrowable(TAG, "stop", e)
		}
	}
}
