/*
 * Detects long main-looper dispatches and reports them with stack samples. configure reads the
 * remote Block settings. start registers this tracer with TracerRegistry, starts the BlockTracer2
 * monitor and, if enabled, the IdleHandlerMonitor. For each dispatch, onStart takes a stack
 * snapshot into currentTrace. onStop measures the dispatch, and if it is long enough it notifies
 * the static listeners and posts a BlockReport to the APM handler thread. That report builds the
 * stats parameters and sends them.
 */
package com.zentezo.component.tekiapm.tracer.block

import android.content.Context
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.core.MonitorCallback
import com.zentezo.component.tekiapm.core.RecentMessages
import com.zentezo.component.tekiapm.core.TracerRegistry
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.CurrentActivityName
import com.zentezo.component.tekiapm.utils.DeviceUtil
import com.zentezo.component.tekiapm.utils.StackTraceUtils
import com.zentezo.component.tekiapm.utils.buildInfoMap
import com.zentezo.component.tekiapm.utils.isAppForeground
import anr.config.Block
import logging.TekiLogger
import app.stats2.StatsManager
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min

class BlockTracer : MonitorCallback() {
	private var context: Context? = null
	private var enabled: Boolean = false
	private var freezerEnabled: Boolean = false
	private var currentTrace: BlockTracer2.StackSnapshot? = null
	/**
	 * Int.MAX_VALUE until a valid customBlock arrives, so only the fixed 2500 ms limit applies.
	 */
	private var blockThreshold: Int = Int.MAX_VALUE

	override fun onStart(
		startTime: Long,
		startTimeCPU: Long,
		myUid: Long,
		params: String
	) {
		super.onStart(startTime, startTimeCPU, myUid, params)
		currentTrace = BlockTracer2.startSnapshot("BlockTrace:dispatch")
	}

	override fun onStop(
		startTime: Long,
		startTimeCPU: Long,
		endTime: Long,
		endTimeCPU: Long,
		endTimeThread: Long,
		isVsyncFrame: Boolean
	) {
		super.onStop(startTime, startTimeCPU, endTime, endTimeCPU, endTimeThread, isVsyncFrame)
		// Times come in nanoseconds, and this divisor turns them into milliseconds. For example,
		// 3,000,000,000 ns gives 3000 ms.
		val ms = 1000000L
		val realTime = (endTime - startTime) / ms
		val trace = currentTrace ?: return
		try {
			// A dispatch is skipped only if it is under both limits. With a threshold of 800, a
			// 900 ms dispatch is reported.
			if (realTime < 2500 && realTime < blockThreshold) {
				return
			}
			val stacks = BlockTracer2.stackOf(trace)
			val scene = CurrentActivityName.getCurrentActivityName()
			val foreground = isAppForeground()
			val blockMessage = RecentMessages.latest?.describe()

			val cpuCost = endTimeCPU - startTimeCPU
			val stackStartTime = endTime / ms
			blockListener.value.forEach {
				it.onBlock(foreground, scene, stacks, cpuCost, realTime, stackStartTime, blockMessage)
			}
			ApmThreads.getHandler().post(
				BlockReport(
					context, foreground, scene, stacks, cpuCost, realTime, blockThreshold,
					stackStartTime, blockMessage = blockMessage
				)
			)
		} finally {
			// Runs even on the early return, so the snapshot is released after every dispatch.
			currentTrace?.release()
		}
	}

	fun configure(context: Context?, config: Block?) {
		if (config == null) return
		if (context == null) return
		this.context = context
		enabled = config.enable
		freezerEnabled = config.idleHandlerCheck
		// Values under 700 keep the previous threshold.
		if (config.customBlock >= 700) {
			blockThreshold = config.customBlock
		} else {
			TekiLogger.warn(TAG, "customBlock less then 700, drop")
		}
		TekiLogger.info(TAG, "BlockTracer has init, enable=$enabled")
	}

	fun start() {
		if (enabled) {
			TracerRegistry.register(this)
			BlockTracer2.startMonitor()
		}
		if (freezerEnabled) {
			// Safe to unwrap here, because freezerEnabled is only set after configure has stored a
			// non-null context.
			IdleHandlerMonitor.start(context!!)
		}
	}

	fun stop() {
		if (enabled) {
			TracerRegistry.unregister(this)
			BlockTracer2.stopMonitor()
		}
		if (freezerEnabled) {
			IdleHandlerMonitor.stop()
		}
	}

	/**
	 * Runs on the APM handler thread, away from the dispatch that was measured, and collects
	 * device state there.
	 */
	class BlockReport(
		private val context: Context?,
		private val foreground: Boolean,
		private val scene: String,
		private val data: LongArray,
		private val cpuCost: Long,
		private var cost: Long,
		private val levelThreshold: Int,
		private val stackStartTime: Long,
		private val type: Int = 0,
		private val blockMessage: String? = null
	) : Runnable {

		class FallbackStrategy(private val limit: Int) : StackTraceUtils.StackTrimPolicy {
			override fun getLimit(): Int {
				return limit
			}

			override fun shouldTrim(elapsed: Long, stackSize: Int): Boolean {
				// Example: 30 frames with elapsed 100 gives 100 < 150, so the stack is trimmed.
				return (elapsed < stackSize * 5)
			}

			override fun fallback(stack: MutableList<BlockStatistic>, size: Int) {
				TekiLogger.warnFormatted(
					TAG,
					"[fallback] size:%s targetSize:%s stack:%s",
					size,
					STACK_STACK_SIZE_LIMIT,
					stack
				)
				// Removes every entry from index min(size, 30) onward, keeping at most the first
				// 30.
				val iter = stack.listIterator(min(size, STACK_STACK_SIZE_LIMIT))
				while (iter.hasNext()) {
					iter.next()
					iter.remove()
				}
			}
		}

		override fun run() {
			report()
		}

		fun report() {
			val params = HashMap<String, Any?>()
			params["page"] = scene
			params["uuid"] = TekiApm.getMappingUuid()
			params["cpu_rate"] = DeviceUtil.getCpuRate().toInt()
			context?.also {
				DeviceUtil.getAvailableMemory(it).apply {
					params["mem_remain"] = this
				}
			}
			params["disk_space"] = DeviceUtil.getExternalAvailableBytes()
			params["foreground"] = foreground
			params["blockMsg"] = blockMessage
			params["cost"] = cost
			params["cpuCost"] = cpuCost
			params["type"] = type
			// Type 2 always maps to level 1. Otherwise 4000 ms or more maps to 2, 2500 ms or more
			// to 1, and at least levelThreshold to 0. For example, 1200 ms with a threshold of
			// 1000 gives 0, and anything lower returns without reporting.
			params["level"] = when {
				type == 2 -> 1
				cost >= 4000 -> 2
				cost >= 2500 -> 1
				cost >= levelThreshold -> 0
				else -> return
			}
			// Type 0 gets 30 slices, and every other type gets 60.
			val sliceLimit = if (type == 0) STACK_TRACE_LIMIT
			else STACK_TRACE_LIMIT * 2
			val stacks = LinkedList<BlockStatistic>()
			// Empty sample data leaves stacks empty, so the stack trace and key are built from
			// nothing.
			if (data.isNotEmpty()) {
				StackTraceUtils.fillStack(data, stacks, type == 0, stackStartTime)
				StackTraceUtils.trimStack(
					stacks,
					STACK_LIMIT,
					FallbackStrategy(
						sliceLimit
					)
				)
			}
			val stackMsg = StringBuilder()
			val logcatMsg = StringBuilder()
			val logcat = StackTraceUtils.collectStackTrace(
				stacks,
				stackMsg,
				logcatMsg
			)
			// The key uses the larger of the measured cost and the time returned by
			// collectStackTrace.
			val key = StackTraceUtils.buildKey(stacks, max(cost, logcat))
			params["stack_trace"] = stackMsg.toString()
			params["key"] = key
			params.putAll(buildInfoMap())
			StatsManager.reportByMode(TAG, "EVENT_INFRA_TEKI_APM_BLOCK", params)
		}

		companion object {
			private const val STACK_LIMIT = 30
			private const val STACK_TRACE_LIMIT = 30
			private const val STACK_STACK_SIZE_LIMIT = 30
		}
	}

	companion object {
		private const val TAG = "BlockTracer"

		/**
		 * Shared by all tracer instances. The copy-on-write list lets onStop iterate over a
		 * snapshot while listeners are added or removed.
		 */
		private val blockListener = lazy {
			CopyOnWriteArrayList<BlockListener>()
		}

		fun addListener(listener: BlockListener) {
			// A listener that is already present is not added again.
			if (listener in blockListener.value) {
				return
			}
			blockListener.value += listener
		}

		fun removeListener(listener: BlockListener) {
			blockListener.value -= listener
		}
	}
}
