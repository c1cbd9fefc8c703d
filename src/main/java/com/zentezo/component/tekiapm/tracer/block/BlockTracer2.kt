package com.zentezo.component.tekiapm.tracer.block

import android.os.Looper
import android.os.SystemClock

/**
 * Method tracer behind the block monitor. Instrumented methods call [enter] and [exit] with their
 * method id; while the monitor runs, each call on the main thread is written to a ring buffer as
 * one record, so a [StackSnapshot] taken at the start of a dispatch gives, through [stackOf], the
 * methods that ran in it.
 *
 * A record is (enter flag << 63) | (method id << 43) | uptime in ms.
 */
object BlockTracer2 {
	const val BUFFER_SIZE = 1000000
	private const val ID_SHIFT = 43
	private const val ID_MASK = 0xFFFFFL
	private const val TIME_MASK = (1L shl ID_SHIFT) - 1

	@Volatile
	private var buffer: LongArray? = null
	private var index = 0

	@Volatile
	private var mainThread: Thread? = null

	/** A position in the buffer: records written after it belong to what it marks. */
	class StackSnapshot(val endIndex: Int, val tag: String = "") {
		var isValid = true
			private set

		fun release() {
			isValid = false
		}
	}

	@JvmStatic
	fun enter(methodId: Int) {
		record(methodId, true)
	}

	@JvmStatic
	fun exit(methodId: Int) {
		record(methodId, false)
	}

	private fun record(methodId: Int, isEnter: Boolean) {
		val data = buffer ?: return
		if (Thread.currentThread() !== mainThread) return
		var value = ((methodId.toLong() and ID_MASK) shl ID_SHIFT) or
			(SystemClock.uptimeMillis() and TIME_MASK)
		if (isEnter) value = value or Long.MIN_VALUE
		data[index] = value
		index = (index + 1) % BUFFER_SIZE
	}

	fun startMonitor() {
		mainThread = Looper.getMainLooper().thread
		if (buffer == null) {
			buffer = LongArray(BUFFER_SIZE)
		}
	}

	fun stopMonitor() {
		buffer = null
		index = 0
	}

	/** Marks the current end of the buffer; null while the monitor is stopped. */
	fun startSnapshot(tag: String): StackSnapshot? {
		if (buffer == null) return null
		return StackSnapshot(index, tag)
	}

	/** The records from [start] up to [end], or up to now when end is null. */
	fun stackOf(start: StackSnapshot, end: StackSnapshot? = null): LongArray {
		val data = buffer ?: return LongArray(0)
		if (!start.isValid || (end != null && !end.isValid)) return LongArray(0)
		val from = start.endIndex
		val to = end?.endIndex ?: index
		if (from <= to) {
			return data.copyOfRange(from, to)
		}
		val result = LongArray(BUFFER_SIZE - from + to)
		System.arraycopy(data, from, result, 0, BUFFER_SIZE - from)
		System.arraycopy(data, 0, result, BUFFER_SIZE - from, to)
		return result
	}

	@JvmStatic
	fun isEnter(record: Long): Boolean = record < 0

	@JvmStatic
	fun methodIdOf(record: Long): Int = ((record ushr ID_SHIFT) and ID_MASK).toInt()

	@JvmStatic
	fun timeOf(record: Long): Long = record and TIME_MASK
}
