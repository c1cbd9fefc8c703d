/*
 * Logs recent main-thread dispatches: onStart opens a record for the message, and onStop sets its
 * durations, appends it and drops the oldest past the limit. start and stop attach it to
 * TracerRegistry, and stop also empties the log and clears latest.
 */
package com.zentezo.component.tekiapm.core

import java.util.LinkedList

/**
 * Keeps the main thread's last [MAX_MESSAGES] dispatches as [TraceRecord]s, newest last.
 */
object RecentMessages : MonitorCallback() {
	private const val MAX_MESSAGES = 100

	/**
	 * Each write locks on the list itself, so readers on other threads need the same lock.
	 */
	val messages = LinkedList<TraceRecord>()

	@Volatile
	var latest: TraceRecord? = null
		private set

	private var current: TraceRecord? = null

	fun start() {
		TracerRegistry.register(this)
	}

	fun stop() {
		TracerRegistry.unregister(this)
		synchronized(messages) {
			messages.clear()
		}
		latest = null
	}

	override fun onStart(beginTime: Long, beginCpuTime: Long, token: Long, message: String) {
		super.onStart(beginTime, beginCpuTime, token, message)
		current = TraceRecord(message)
	}

	override fun onStop(
		beginTime: Long,
		beginCpuTime: Long,
		endTime: Long,
		endCpuTime: Long,
		token: Long,
		flag: Boolean
	) {
		super.onStop(beginTime, beginCpuTime, endTime, endCpuTime, token, flag)
		val record = current ?: return
		// Times arrive in ns, so 16,000,000 ns becomes 16 ms; CPU times are already in ms.
		record.setDispatchDuration((endTime - beginTime) / 1000000L)
		record.setCpuDuration(endCpuTime - beginCpuTime)
		synchronized(messages) {
			messages.add(record)
			if (messages.size > MAX_MESSAGES) {
				messages.removeFirst()
			}
		}
		latest = record
	}
}

/** A copy that other threads can read while the main thread adds to the original. */
fun List<TraceDescribable>.toDescribables(): List<TraceDescribable> = synchronized(this) {
	ArrayList(this)
}
