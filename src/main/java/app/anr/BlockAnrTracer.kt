/*
 * Listens for main-thread blocks reported by BlockTracer and, when a block lasts at least the
 * threshold, posts a report task to the ApmThreads handler. init must run first, inside the main
 * process, to store the context and set the initialized flag. start then checks that state,
 * applies the threshold and registers the listener, and stop unregisters it. Each BlockAnrTask
 * gathers device state, the block timing and a trimmed main-thread stack into one parameter map
 * and passes it to StatsManager as an ANR event.
 */
package app.anr

import android.content.Context
import app.stats2.StatsManager
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.tracer.block.BlockListener
import com.zentezo.component.tekiapm.tracer.block.BlockStatistic
import com.zentezo.component.tekiapm.tracer.block.BlockTracer
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.DeviceUtil
import com.zentezo.component.tekiapm.utils.StackTraceUtils
import com.zentezo.component.tekiapm.utils.buildInfoMap
import logging.TekiLogger
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.max

class BlockAnrTracer : BlockListener {

    /**
     * Set only by init when running in the main process; start and stop do nothing while it is
     * false.
     */
    private var initialized = false
    private var context: Context? = null
    /**
     * Minimum block cost in milliseconds that triggers a report; start can raise it above 5000 but
     * never lower it.
     */
    private var thresholdMs = 5_000

    /**
     * Captures the end time at once and moves all collection and reporting onto the ApmThreads
     * handler, so this callback only compares the cost and posts a task.
     */
    override fun onBlock(
        foreground: Boolean,
        scene: String,
        data: LongArray,
        cpuCost: Long,
        cost: Long,
        startTime: Long,
        blockMsg: String?,
    ) {
        TekiLogger.info(TAG, "onBlocked: cost=$cost")
        var endTime = System.currentTimeMillis()
        // The bound is inclusive: with a threshold of 5000, a cost of 4999 is only logged, while a
        // cost of 5000 posts a task.
        if (cost >= thresholdMs) {
            val task = BlockAnrTask(
                context, foreground, scene,
                data, cpuCost, cost, startTime, endTime, blockMsg
            )
            ApmThreads.getHandler().post(task)
        }
    }

    fun init(context: Context) {
        // Returning here leaves both context and initialized unset, so a later start call refuses
        // to register the listener.
        if (!ProcessUtils.isMainProcess(context)) {
            TekiLogger.debug("SignalAnrTracer", "init: not in main process")
            return
        }

        this.context = context

        // A repeated init still replaces the stored context, but the flag only ever goes from
        // false to true.
        if (!initialized) {
            this.initialized = true
        }
    }

    /**
     * Must follow a successful init; otherwise it logs and returns without registering.
     */
    fun start(configThresholdMs: Int = 5_000) {
        if (!initialized) {
            TekiLogger.warn(TAG, "whenInit: hasInit is false")
            return
        }
        if (context == null) {
            TekiLogger.error(TAG, "whenInit: inited but context is null, which should never happened")
            return
        }
        TekiLogger.debug(TAG, "start()")
        // Values below 5000 are ignored and the current threshold is kept: start(3000) leaves it
        // at 5000, while start(8000) sets 8000.
        if (configThresholdMs < 5_000) {
            TekiLogger.warn(TAG, "config threshold should not be less than 5_000")
        } else {
            thresholdMs = configThresholdMs
        }
        BlockTracer.addListener(this)
    }

    /**
     * Only unregisters the listener; initialized, context and thresholdMs keep their values, so
     * start can be called again.
     */
    fun stop() {
        if (initialized) {
            TekiLogger.info(TAG, "stop()")
            BlockTracer.removeListener(this)
        }
    }

    /**
     * Holds a snapshot of one block; anrTime is the end time captured in onBlock, not the time the
     * task runs.
     */
    class BlockAnrTask(
        private val context: Context?,
        private val foreground: Boolean,
        private val scene: String,
        private val data: LongArray,
        private val cpuCost: Long,
        private val cost: Long,
        private val startTime: Long,
        private val anrTime: Long,
        private val blockMsg: String?,
    ) : Runnable {

        /**
         * Trimming policy for the main-thread stack, with limit as the target number of entries.
         */
        class FallbackStackTrimmer(private val limit: Int) : StackTraceUtils.StackTrimPolicy {
            override fun getLimit(): Int {
                return limit
            }

            /**
             * Trims when the cost is below five per stack entry, so for 30 entries a cost under
             * 150 returns true.
             */
            override fun shouldTrim(cost: Long, stackSize: Int): Boolean {
                return cost < (stackSize * 5)
            }

            /**
             * Truncates the list in place to at most limit entries: with total 45 and limit 30,
             * the iterator starts at index 30 and removes 15 entries, and with total 20 nothing is
             * removed.
             */
            override fun fallback(stack: MutableList<BlockStatistic>, total: Int) {
                TekiLogger.warnFormatted(TAG, "[fallback] size:%s targetSize:%s stack:%s", total, getLimit(), stack)
                val iterator = stack.listIterator(minOf(total, getLimit()))

                // 移除目标大小后面所有元素
                while (iterator.hasNext()) {
                    iterator.next()
                    iterator.remove()
                }
            }
        }

        override fun run() {
            report()
        }

        /**
         * Later writes overwrite earlier ones, so buildInfoMap entries can replace page and uuid,
         * and the keys set after putAll override buildInfoMap.
         */
        private fun report() {
            TekiLogger.info(TAG, "main message = $blockMsg")
            val params = HashMap<String, Any?>()
            params["page"] = scene

            params["uuid"] = TekiApm.getMappingUuid()

            params.putAll(buildInfoMap())
            params["cpu_rate"] = DeviceUtil.getCpuRate().toInt()
            // mem_remain is left out of the map when there is no context or the available memory
            // comes back null.
            context?.let {
                DeviceUtil.getAvailableMemory(it)?.let {
                    params["mem_remain"] = it
                }
            }

            params["disk_space"] = DeviceUtil.getExternalAvailableBytes()
            params["foreground"] = foreground
            params["blockMsg"] = blockMsg
            params["cost"] = cost
            params["cpuCost"] = cpuCost
            params["anr_time"] = anrTime
            // Every report from this tracer carries anr_type 1.
            params["anr_type"] = 1

            val mainThreadStack = LinkedList<BlockStatistic>()
            // With no sampled data the stack stays empty and trimming is skipped, but
            // collectStackTrace and buildKey still run on the empty list.
            if (data.isNotEmpty()) {
                StackTraceUtils.fillStack(data, mainThreadStack, true, startTime)

                StackTraceUtils.trimStack(
                    mainThreadStack,
                    30,
                    FallbackStackTrimmer(30)
                )
            }

            val shortIdentityBuilder = StringBuilder()
            val simplifiedBuilder = StringBuilder()

            // The key weight is the larger of the measured cost and the value collectStackTrace
            // returns, for example a cost of 6000 against 5800 gives 6000.
            val weight = max(cost, StackTraceUtils.collectStackTrace(mainThreadStack, shortIdentityBuilder, simplifiedBuilder))
            val mainThreadTraceKey = StackTraceUtils.buildKey(mainThreadStack, weight)
            params["main_thread_trace"] = shortIdentityBuilder.toString()
            params["main_thread_trace_key"] = mainThreadTraceKey

            StatsManager.reportByMode(
                TAG,
                "EVENT_INFRA_TEKI_APM_ANR",
                params,
            )
        }
    }

    companion object {
        private const val TAG = "BlockAnrTracer"
    }
}
