package com.zentezo.component.tekiapm.utils

import com.zentezo.component.tekiapm.tracer.block.BlockStatistic
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.LinkedList
import kotlin.jvm.internal.Ref.IntRef
import kotlin.math.max

/**
 * Turns [BlockTracer2]'s records into a method tree, one [BlockStatistic] per call in call order
 * (label = method id, indent = depth, totalDuration = ms), and trims, prints and keys that tree.
 */
object StackTraceUtils {

	interface StackTrimPolicy {
		fun getLimit(): Int

		fun shouldTrim(elapsed: Long, stackSize: Int): Boolean

		fun fallback(stack: MutableList<BlockStatistic>, size: Int)
	}

	/**
	 * With isStrict, an exit that does not match the innermost open method is skipped; otherwise
	 * the methods opened inside it are closed with it. Methods still open end at endTime.
	 */
	fun fillStack(data: LongArray, stack: LinkedList<BlockStatistic>, isStrict: Boolean, endTime: Long) {
		val open = LinkedList<Pair<BlockStatistic, Long>>()
		for (record in data) {
			val id = BlockTracer2.methodIdOf(record)
			val time = BlockTracer2.timeOf(record)
			if (BlockTracer2.isEnter(record)) {
				val item = BlockStatistic(id, 0, open.size)
				stack.add(item)
				open.push(item to time)
			} else if (open.any { it.first.label == id }) {
				if (isStrict && open.peek().first.label != id) continue
				while (open.isNotEmpty()) {
					val (item, start) = open.pop()
					item.totalDuration = max(0L, time - start).toInt()
					if (item.label == id) break
				}
			}
		}
		for ((item, start) in open) {
			item.totalDuration = max(0L, endTime - start).toInt()
		}
	}

	/** Drops short calls, the shortest first, until targetCount remain; then the policy's fallback. */
	fun trimStack(stack: MutableList<BlockStatistic>, targetCount: Int, policy: StackTrimPolicy) {
		var level = 1
		while (stack.size > targetCount && level <= policy.getLimit()) {
			val iterator = stack.listIterator(stack.size)
			while (stack.size > targetCount && iterator.hasPrevious()) {
				if (policy.shouldTrim(iterator.previous().totalDuration.toLong(), level)) {
					iterator.remove()
				}
			}
			level++
		}
		if (stack.size > targetCount) {
			policy.fallback(stack, stack.size)
		}
	}

	/** Writes the tree to both builders and returns the longest call's duration. */
	fun collectStackTrace(stack: List<BlockStatistic>, report: StringBuilder, logcat: StringBuilder): Long {
		val maxCost = IntRef()
		stack.forEach(TreeStringAppender(maxCost, report))
		stack.forEach { logcat.append(it.format()).append('\n') }
		return maxCost.element.toLong()
	}

	/** The ids of the calls that took over 30% of stackCost, or of the first call. */
	fun buildKey(stack: List<BlockStatistic>, stackCost: Long): String {
		val methods = LinkedList<BlockStatistic>()
		stack.forEach(CostThresholdCollector((stackCost * 0.3).toInt(), methods))
		if (methods.isEmpty() && stack.isNotEmpty()) {
			methods.add(stack[0])
		}
		return methods.joinToString("|", transform = TreeKeyLabel)
	}
}
