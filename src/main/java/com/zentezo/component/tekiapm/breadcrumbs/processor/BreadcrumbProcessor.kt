package com.zentezo.component.tekiapm.breadcrumbs.processor

import android.content.Context
import com.zentezo.component.basetool.common.GlobalBreadcrumbReporter
import com.zentezo.component.basetool.common.StatsReporter
import com.zentezo.component.tekiapm.breadcrumbs.ipc.CrossProcessBreadcrumbManager
import com.zentezo.component.tekiapm.breadcrumbs.model.Breadcrumb
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.isMainProcess
import config.BreadcrumbConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.abs
import logging.TekiLogger
import app.stats2.StatsManager

/**
 * Processor class for managing breadcrumbs.
 * @param context The context in which this processor is used.
 */
class BreadcrumbProcessor(context: Context) : StatsReporter {
    val fixedBreadcrumbs = ConcurrentLinkedQueue<Breadcrumb>()
    val networkBreadcrumbs = ConcurrentLinkedQueue<Breadcrumb>()
    val otherBreadcrumbs = ConcurrentLinkedQueue<Breadcrumb>()
    val isMainProcess = context.isMainProcess()

    // Event debouncing
    val eventTimestamps = ConcurrentHashMap<String, ConcurrentLinkedQueue<Long>>()

    init {
        // Register BreadcrumbProcessor as a delegate to handle breadcrumb-related events
        GlobalBreadcrumbReporter.setReporter(this)
        TekiLogger.info(TAG, "BreadcrumbProcessor initialized.")
    }

    /**
     * Report a breadcrumb.
     *
     * @param timestamp The timestamp of the breadcrumb.
     * @param type The type of the breadcrumb.
     * @param category The category of the breadcrumb.
     * @param message A string-based message summary.
     * @param map Additional details about the breadcrumb.
     * @param fixed Whether the breadcrumb is fixed and does not get removed.
     */
    override fun reportEvent(
        timestamp: Long,
        type: String,
        category: String,
        message: String,
        data: Map<*, *>?,
        fixed: Boolean
    ) {
        @Suppress("UNCHECKED_CAST")
        val map = data as Map<String, Any>?
        // Only locally reported breadcrumbs are offered for sharing with other processes.
        processBreadcrumb(timestamp, type, category, message, map, fixed, sendToOtherProcesses = true)
    }

    /**
     * Reports a named event, limiting how often breadcrumbs are attached to a specific event within the debounce window.
     *
     * When an event is reported, its timestamp is recorded. If the number of recorded timestamps for this event
     * within the debounce window reaches the debounce limit, the breadcrumbs for this specific event report will be discarded,
     * but the event itself will still be sent. This prevents flooding the backend with breadcrumbs when an event is reported too frequently.
     * The timestamp is always recorded, even if the limit is reached.
     *
     * @param eventName The name of the event. This is used to track the event's quantity for debouncing.
     */
    override fun report(eventName: String, data: Map<*, *>?) {
        @Suppress("UNCHECKED_CAST")
        val map = data as Map<String, Any>?
        val now = System.currentTimeMillis()
        val timestamps = eventTimestamps.getOrPut(eventName) { ConcurrentLinkedQueue() }

        // The check, the timestamp add and the send all run on the handler thread, so the caller
        // returns before the event goes out. `now` is taken before posting, so the window is
        // measured from the call time. For example, with limit 3 and a 60000 ms window, the fourth
        // report within 60 s is sent without breadcrumbs.
        ApmThreads.handler.post {
            // Remove timestamps that are outside the debounce time window
            val removed = timestamps.removeAll { timestamp ->
                abs(now - timestamp) > getDebounceWindowMillis()
            }
            if (removed) {
                TekiLogger.debug(TAG, "Removed outdated timestamps (> ${getDebounceWindowMillis()} ms) outside debounce window")
            }

            // Determine if breadcrumbs should be discarded
            val shouldDiscardBreadcrumbs = timestamps.size >= getDebounceLimit()
            if (shouldDiscardBreadcrumbs) {
                TekiLogger.debug(TAG, "Report event debounce limit reached for event '$eventName'. Discarding breadcrumbs for this report.")
            }

            // Always add the new timestamp
            timestamps.add(now)

            // Prepare event data map for sending, adding the discard breadcrumbs flag
            val eventDataMap = (map?.toMutableMap() ?: mutableMapOf<String, Any>()).apply {
                // Set after copying the caller's map, so the caller's map is untouched and a
                // caller key of this name is overwritten.
                put("isBreadcrumbDiscarded", shouldDiscardBreadcrumbs)
            }

            // Enrich the data map with breadcrumbs only if the limit has not been reached
            if (!shouldDiscardBreadcrumbs) {
                if (BreadcrumbConfig.instance.isEnabled()) {
                    // Overwrites any caller-supplied "breadcrumbs" key.
                    eventDataMap["breadcrumbs"] = getAllBreadcrumbs()
                } else {
                    TekiLogger.debug(TAG, "Breadcrumbs not enabled, skip appending breadcrumbs for event $eventName")
                }
            }

            // Send the event
            StatsManager.sendEvent(eventName, eventDataMap)
            TekiLogger.info(TAG, "Reporting event: $eventName (Breadcrumbs discarded: $shouldDiscardBreadcrumbs)")
        }
    }

    /**
     * Enqueue a breadcrumb into a queue with a maximum size and expiration time.
     *
     * @param queue The queue to add the breadcrumb to.
     * @param breadcrumb The breadcrumb to add.
     * @param maxSize The maximum size of the queue.
     * @param isNetwork Whether the breadcrumb is a network breadcrumb.
     */
    private fun addAndTrimQueue(
        queue: ConcurrentLinkedQueue<Breadcrumb>,
        breadcrumb: Breadcrumb,
        maxSize: Int,
        isNetwork: Boolean
    ) {
        // Adding and trimming run later on the handler thread, so a breadcrumb is not in the queue
        // when this method returns. Expired entries are dropped before the size cap is applied, so
        // the cap only removes live entries.
        ApmThreads.handler.post {
            queue.add(breadcrumb)

            val originalSize = queue.size
            val breadcrumbExpireMillis = getBreadcrumbExpireMillis()
            // Remove breadcrumbs that have expired
            queue.removeAll { abs(System.currentTimeMillis() - it.timestamp) > breadcrumbExpireMillis }

            // If the queue size exceeds maxSize, remove the oldest breadcrumbs
            var isQueueTrimmed = false
            // poll() removes the head, which is the earliest inserted rather than the smallest
            // timestamp. A maxSize of 0 or less empties the queue.
            while (queue.size > maxSize) {
                queue.poll()
                isQueueTrimmed = true
            }

            if (isQueueTrimmed) {
                TekiLogger.debug(
                    TAG,
                    "Queue trimmed: from $originalSize to ${queue.size} | " +
                        "Config: ${if (isNetwork) "Network" else "Other"} queue, " +
                        "Max size: $maxSize, Expire time: ${breadcrumbExpireMillis}ms"
                )
            }
        }
    }

    /**
     * Process a breadcrumb.
     *
     * @param timestamp The timestamp of the breadcrumb.
     * @param type The type of the breadcrumb.
     * @param category The category of the breadcrumb.
     * @param message A string-based message summary.
     * @param data Additional details about the breadcrumb.
     * @param fixed Whether the breadcrumb is fixed and does not get removed.
     * @param sendToOtherProcesses Whether to propagate the breadcrumb to other processes.
     */
    internal fun processBreadcrumb(
        timestamp: Long,
        type: String,
        category: String,
        message: String,
        data: Map<String, Any>?,
        fixed: Boolean,
        sendToOtherProcesses: Boolean
    ) {
        val breadcrumb = Breadcrumb(timestamp, type, category, message, data, fixed)
        appendBreadcrumb(breadcrumb, fixed)
        // Fixed startup breadcrumbs are never passed to shareBreadcrumb. In the main process they
        // are also recorded as the launch breadcrumb. A failure there is only logged, and the
        // breadcrumb stays appended locally.
        if (fixed && isStartupType(type)) {
            if (isMainProcess) {
                try {
                    CrossProcessBreadcrumbManager.getInstance().setMainProcessLaunchBreadcrumb(breadcrumb)
                    TekiLogger.debug(TAG, "Set main process launch breadcrumb: $message")
                } catch (e: Exception) {
                    TekiLogger.warnThrowable(TAG, "Failed to set main process launch breadcrumb", e)
                }
            }
        } else if (sendToOtherProcesses) {
            sendCrossProcess(breadcrumb)
        }
    }

    /**
     * Append a breadcrumb.
     *
     * @param breadcrumb The breadcrumb to append.
     * @param fixed Whether the breadcrumb is fixed and does not get removed.
     */
    private fun appendBreadcrumb(breadcrumb: Breadcrumb, fixed: Boolean) {
        TekiLogger.debug(
            TAG,
            "Appending breadcrumb: type=${breadcrumb.type}, category=${breadcrumb.category}, fixed=$fixed"
        )
        when {
            // Fixed breadcrumbs skip the enabled check and are never expired or size-trimmed here.
            fixed -> fixedBreadcrumbs.add(breadcrumb)
            else -> {
                if (!BreadcrumbConfig.instance.isEnabled()) {
                    TekiLogger.debug(TAG, "Breadcrumbs not enabled, skip appending non-fixed breadcrumb")
                    return
                }
                when {
                    isNetworkType(breadcrumb.type) -> {
                        addAndTrimQueue(networkBreadcrumbs, breadcrumb, getNetworkMaxSize(), true)
                    }
                    else -> {
                        addAndTrimQueue(otherBreadcrumbs, breadcrumb, getOtherMaxSize(), false)
                    }
                }
            }
        }
    }

    /**
     * Post a cross-process breadcrumb.
     *
     * @param timestamp The timestamp of the breadcrumb.
     * @param type The type of the breadcrumb.
     * @param category The category of the breadcrumb.
     * @param message A string-based message summary.
     * @param data Additional details about the breadcrumb.
     * @param fixed Whether the breadcrumb is fixed and does not get removed.
     */
    fun postCrossProcessBreadcrumb(
        timestamp: Long,
        type: String,
        category: String,
        message: String,
        data: Map<String, Any>?,
        fixed: Boolean
    ) {
        // Received breadcrumbs are only appended, never passed to sendCrossProcess, so they are
        // not forwarded again.
        ApmThreads.handler.post {
            val breadcrumb = Breadcrumb(timestamp, type, category, message, data, fixed)

            // Check if this is a duplicate breadcrumb from another process
            if (!isCrossProcessBreadcrumbDuplicate(breadcrumb)) {
                appendBreadcrumb(breadcrumb, fixed)
                TekiLogger.debug(TAG, "Cross-process breadcrumb accepted: $message")
            }
        }
    }

    /**
     * Check if a cross-process breadcrumb is a duplicate of an existing breadcrumb.
     *
     * @param breadcrumb The breadcrumb to check.
     */
    private fun isCrossProcessBreadcrumbDuplicate(breadcrumb: Breadcrumb): Boolean {
        // This works on a snapshot. Entries still waiting in a posted addAndTrimQueue task are not
        // part of it.
        val allBreadcrumbs = fixedBreadcrumbs.toList() + networkBreadcrumbs.toList() + otherBreadcrumbs.toList()

        for (existing in allBreadcrumbs) {
            // Check if timestamps are very close (within 1 second) and content is similar
            val timeDiff = abs(breadcrumb.timestamp - existing.timestamp)
            // Matches within 1000 ms in either direction, with all other fields equal.
            if (timeDiff <= 1000L &&
                existing.type == breadcrumb.type &&
                existing.category == breadcrumb.category &&
                existing.message == breadcrumb.message &&
                existing.fixed == breadcrumb.fixed
            ) {

                // Check if data maps are equal (both null or the same sorted key/value pairs)
                val existingDataKey = existing.data?.entries?.sortedBy { it.key }?.joinToString(",") {
                    "${it.key}=${it.value}"
                } ?: ""
                val breadcrumbDataKey = breadcrumb.data?.entries?.sortedBy { it.key }?.joinToString(",") {
                    "${it.key}=${it.value}"
                } ?: ""

                if (existingDataKey == breadcrumbDataKey) {
                    TekiLogger.debug(TAG, "Cross-process breadcrumb duplicate detected, discarding: ${breadcrumb.message}")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Check if a breadcrumb is a network breadcrumb.
     *
     * @param type The type of the breadcrumb.
     * @return Whether the breadcrumb is a network breadcrumb.
     */
    private fun isNetworkType(type: String): Boolean {
        return type == "network"
    }

    private fun isStartupType(type: String): Boolean {
        return type == "startup"
    }

    fun getAllBreadcrumbs(): List<Breadcrumb> {
        // Fixed, network and other breadcrumbs are merged into one list ordered by timestamp.
        // sortedBy is stable, so equal timestamps keep the fixed-network-other order.
        return (fixedBreadcrumbs.toList() +
            networkBreadcrumbs.toList() +
            otherBreadcrumbs.toList()).sortedBy { it.timestamp }
    }

    private fun getBreadcrumbExpireMillis(): Long = BreadcrumbConfig.instance.getExpireMillis()

    private fun getNetworkMaxSize(): Int = BreadcrumbConfig.instance.getNetworkMaxSize()

    private fun getOtherMaxSize(): Int = BreadcrumbConfig.instance.getOtherMaxSize()

    private fun getDebounceLimit(): Int = BreadcrumbConfig.instance.getDebounceLimit()

    private fun getDebounceWindowMillis(): Long = BreadcrumbConfig.instance.getDebounceWindowMillis()

    private fun sendCrossProcess(breadcrumb: Breadcrumb) {
        CrossProcessBreadcrumbManager.getInstance().shareBreadcrumb(breadcrumb)
    }

    companion object {
        private const val TAG = "BreadcrumbProcessor"
    }
}
