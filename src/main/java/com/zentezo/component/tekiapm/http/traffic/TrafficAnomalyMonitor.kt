/*
 * Watches this app's own TrafficStats byte counters over three windows kept in trafficStates: all
 * traffic since start, traffic while a network is connected, and traffic while the app is in the
 * background. start takes one baseline for all three windows and posts one Runnable per window on
 * ApmThreads.handler. Each run compares the counters with that window's baseline and reports
 * through NetFlowReporter when sent plus received bytes pass a megabyte threshold from
 * TimingConfig. It then rebaselines and reposts. App state and connectivity listeners open and
 * close the background and connected windows, and stop runs a last check per open window before
 * clearing state.
 */
package com.zentezo.component.tekiapm.http.traffic

import android.content.Context
import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.basetool.network.NetworkUtils
import com.zentezo.component.tekiapm.http.NetFlowReporter
import com.zentezo.component.tekiapm.http.TimingConfig
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.isAppForeground
import logging.TekiLogger

/**
 * Repeated calls are harmless: start returns once started, and stop returns when not started.
 */
internal class TrafficAnomalyMonitor(context: Context) {

    companion object {
        private const val TAG = "TrafficAnomalyMonitor"
        /**
         * Window types are the keys of trafficStates, checkTasks and scheduled, and are passed
         * unchanged to NetFlowReporter.reportFlowAnomaly.
         */
        private const val TYPE_TOTAL = 0
        private const val TYPE_BACKGROUND = 1
        private const val TYPE_MOBILE = 2
    }

    private val context = context
    /**
     * Checked before scheduling, rebaselining and running checks, so callbacks or tasks that
     * arrive after stop do nothing.
     */
    private var started = false
    /**
     * The listener lambdas are kept so unregisterListeners can remove the same instances that were
     * added.
     */
    private var foregroundListener: (() -> Unit)? = null
    private var backgroundListener: (() -> Unit)? = null
    private var netConnectionListener: ((Boolean) -> Unit)? = null
    /**
     * Last known connectivity. It decides whether the connected window is open, and each callback
     * compares against it to find connect and disconnect edges.
     */
    private var networkConnected = false
    private val uid: Int = Process.myUid()

    /**
     * Baseline per window: counters and elapsedRealtime at the last rebaseline. start fills it and
     * stop clears it; a missing entry makes checks return without measuring.
     */
    private val trafficStates = mutableMapOf<Int, TrafficState>()

    private data class TrafficState(
        var txBytes: Long,
        var rxBytes: Long,
        var checkTime: Long,
    )

    /**
     * One fixed Runnable per window, so removeCallbacks can find and cancel exactly the posted
     * instance.
     */
    private val checkTasks = mutableMapOf<Int, Runnable>(
        TYPE_TOTAL to Runnable { checkTraffic(TYPE_TOTAL) },
        TYPE_MOBILE to Runnable { checkTraffic(TYPE_MOBILE) },
        TYPE_BACKGROUND to Runnable { checkTraffic(TYPE_BACKGROUND) },
    )

    /**
     * Pending flags for the two windows that listeners open and close; TYPE_TOTAL has none. A flag
     * stays true until its task runs or is cancelled.
     */
    private val scheduled = mutableMapOf(
        TYPE_MOBILE to false,
        TYPE_BACKGROUND to false,
    )

    fun start() {
        // Only the main process monitors; other processes return before started is set.
        if (!ProcessUtils.isMainProcess(context)) {
            TekiLogger.debug(TAG, "start: not in main process")
            return
        }

        // TimingConfig.enabled is read only here, so turning it off later does not stop a running
        // monitor.
        if (started || !TimingConfig.enabled) {
            return
        }

        started = true
        TekiLogger.info(TAG, "start")
        networkConnected = NetStateWatcher.isConnected()

        val now = SystemClock.elapsedRealtime()
        val initialTxBytes = TrafficStats.getUidTxBytes(uid)
        val initialRxBytes = TrafficStats.getUidRxBytes(uid)
        // All three windows start from the same counters. The background baseline is set here even
        // if the app is already in the background; the background listener rebaselines it on each
        // later switch.
        trafficStates[TYPE_TOTAL] = TrafficState(initialTxBytes, initialRxBytes, now)
        trafficStates[TYPE_MOBILE] = TrafficState(initialTxBytes, initialRxBytes, now)
        trafficStates[TYPE_BACKGROUND] = TrafficState(initialTxBytes, initialRxBytes, now)
        scheduleNextCheck(TYPE_TOTAL)
        if (networkConnected) {
            scheduleNextCheck(TYPE_MOBILE)
        }
        if (!isCheckSkipped()) {
            scheduleNextCheck(TYPE_BACKGROUND)
        }

        // Listeners are added last, after the baselines exist, so their first callback finds state
        // to update.
        registerListeners()
    }

    fun stop() {
        TekiLogger.info(TAG, "stop")
        if (!started) {
            return
        }
        // started is cleared before the final checks, so scheduleNextCheck and updateState become
        // no-ops; checkFinalTraffic itself does not test started.
        started = false

        // All three tasks are removed whatever their flags say.
        checkTasks.values.forEach { task -> ApmThreads.handler.removeCallbacks(task) }
        scheduled[TYPE_MOBILE] = false
        scheduled[TYPE_BACKGROUND] = false
        unregisterListeners()

        // The final checks read trafficStates, so they must run before the clear below.
        checkFinalTraffic(TYPE_TOTAL)
        if (networkConnected) {
            checkFinalTraffic(TYPE_MOBILE)
        }
        // The background window is measured only if the app is in the background at this moment.
        if (!isCheckSkipped()) {
            checkFinalTraffic(TYPE_BACKGROUND)
        }
        trafficStates.clear()
    }

    /**
     * True while the app is in the foreground, which is when the background window is closed.
     */
    private fun isCheckSkipped(): Boolean {
        return isAppForeground()
    }

    /**
     * Posts the window's task unless the monitor is stopped, the window is closed, a task is
     * already pending, or the threshold is negative. A zero threshold still schedules, and
     * checkTraffic then just reschedules.
     */
    private fun scheduleNextCheck(type: Int) {
        if (!started) {
            return
        }

        val task = checkTasks[type] ?: return
        when (type) {
            TYPE_TOTAL -> {
                if (TimingConfig.timeoutMs < 0) {
                    return
                }
                TekiLogger.info(TAG, "scheduleNextCheck: TYPE_TOTAL")
            }

            TYPE_MOBILE -> {
                if (!networkConnected) {
                    return
                }
                if (scheduled[TYPE_MOBILE] == true) {
                    return
                }
                if (TimingConfig.sampleIntervalMs < 0) {
                    return
                }
                // The flag is set before posting so a second call before the task runs returns
                // above.
                scheduled[TYPE_MOBILE] = true
                TekiLogger.info(TAG, "scheduleNextCheck: TYPE_MOBILE")
            }

            TYPE_BACKGROUND -> {
                if (isCheckSkipped()) {
                    return
                }
                if (scheduled[TYPE_BACKGROUND] == true) {
                    return
                }
                if (TimingConfig.minDurationMs < 0) {
                    return
                }
                scheduled[TYPE_BACKGROUND] = true
                TekiLogger.info(TAG, "scheduleNextCheck: TYPE_BACKGROUND")
            }
        }
        // Removing first keeps at most one pending copy of the task; this is the only guard
        // against double posting for TYPE_TOTAL.
        ApmThreads.handler.removeCallbacks(task)
        // Fixed 10 minutes (600,000 ms) for every window; TimingConfig supplies only thresholds.
        val delay = 10 * 60 * 1000L
        ApmThreads.handler.postDelayed(task, delay)
    }

    private fun registerListeners() {
        TekiLogger.info(TAG, "registerListeners")
        // Entering the foreground closes the background window and measures it one last time
        // against its last baseline.
        val foregroundWatcher = {
            TekiLogger.debug(TAG, "foregroundWatcher")
            cancelCheck(TYPE_BACKGROUND)
        }
        AppStateWatcher.addForegroundListener(foregroundWatcher)
        foregroundListener = foregroundWatcher

        // Entering the background rebaselines the background window so only traffic from now on
        // counts, then schedules its check.
        val backgroundWatcher = {
            TekiLogger.debug(TAG, "backgroundWatcher")
            recordTraffic(TYPE_BACKGROUND)
            scheduleNextCheck(TYPE_BACKGROUND)
        }
        AppStateWatcher.addBackgroundListener(backgroundWatcher)
        backgroundListener = backgroundWatcher

        // The callback argument is only logged. The state is read again from NetStateWatcher and
        // compared with the stored one, so a callback with no change does nothing.
        val netWatcher = { connected: Boolean ->
            TekiLogger.info(TAG, "netConnectionWatcher: $connected")
            if (started) {
                val wasConnected = networkConnected
                networkConnected = NetStateWatcher.isConnected()
                if (!wasConnected && networkConnected) {
                    // On connect, the connected window starts from the current counters.
                    recordTraffic(TYPE_MOBILE)
                    scheduleNextCheck(TYPE_MOBILE)
                } else if (wasConnected && !networkConnected) {
                    // On disconnect, the pending check is dropped and the window gets its final
                    // measurement.
                    cancelCheck(TYPE_MOBILE)
                }
            }
        }
        NetStateWatcher.addNetWatcher(netWatcher)
        netConnectionListener = netWatcher
    }

    private fun unregisterListeners() {
        TekiLogger.info(TAG, "unregisterListeners")
        // Each reference is removed from its watcher and then dropped, so a second call does
        // nothing.
        foregroundListener?.let { AppStateWatcher.removeForegroundListener(it) }
        foregroundListener = null

        backgroundListener?.let { AppStateWatcher.removeBackgroundListener(it) }
        backgroundListener = null

        netConnectionListener?.let { NetStateWatcher.removeNetWatcher(it) }
        netConnectionListener = null
    }

    /**
     * Body of each posted task. It reports when the delta since the baseline passes the threshold,
     * then rebaselines and reposts, so each report covers at most one 10-minute span.
     */
    private fun checkTraffic(type: Int) {
        when (type) {
            TYPE_MOBILE -> {
                // Flags are cleared before the started test, so a stopped or skipped run never
                // leaves the window marked pending, which would block later scheduling.
                scheduled[TYPE_MOBILE] = false
            }

            TYPE_BACKGROUND -> {
                scheduled[TYPE_BACKGROUND] = false
            }
        }

        if (!started) {
            return
        }

        // Thresholds are in megabytes; a type outside the three ends the check.
        val thresholdMb = when (type) {
            TYPE_TOTAL -> TimingConfig.timeoutMs
            TYPE_MOBILE -> TimingConfig.sampleIntervalMs
            TYPE_BACKGROUND -> TimingConfig.minDurationMs
            else -> return
        }
        // A zero threshold keeps the task cycling without measuring. A negative one makes
        // scheduleNextCheck decline, which ends the cycle.
        if (thresholdMb <= 0) {
            scheduleNextCheck(type)
            return
        }
        // For example, 50 becomes 50 * 1,048,576 = 52,428,800 bytes.
        val thresholdBytes = thresholdMb * 1024 * 1024

        when (type) {
            TYPE_MOBILE -> {
                // A closed window returns without rescheduling; the listener that reopens it
                // rebaselines and schedules again.
                if (!networkConnected) {
                    return
                }
            }

            TYPE_BACKGROUND -> {
                if (isCheckSkipped()) {
                    return
                }
            }
        }

        val state = trafficStates[type] ?: return
        val now = SystemClock.elapsedRealtime()
        val nTxBytes = TrafficStats.getUidTxBytes(uid)
        val nRxBytes = TrafficStats.getUidRxBytes(uid)
        // If any value is UNSUPPORTED, no delta is computed; the new readings become the baseline
        // and the cycle continues.
        if (nTxBytes.isUnavailable() || nRxBytes.isUnavailable() ||
            state.txBytes.isUnavailable() || state.rxBytes.isUnavailable()
        ) {
            recordAndSchedule(type, nTxBytes, nRxBytes, now)
            return
        }
        val txTraffic = nTxBytes - state.txBytes
        val rxTraffic = nRxBytes - state.rxBytes
        // A counter below its baseline means the system counters restarted. The interval is
        // dropped and measuring restarts from the new values.
        if (txTraffic < 0 || rxTraffic < 0) {
            updateState(type, nTxBytes, nRxBytes, now)
            scheduleNextCheck(type)
            return
        }
        val totalTraffic = txTraffic + rxTraffic
        TekiLogger.debug(
            TAG,
            "checkTraffic: type=$type, sent=$txTraffic, received=$rxTraffic, traffic=$totalTraffic, threshold=$thresholdBytes",
        )
        // For example, 20 MB sent plus 40 MB received gives 62,914,560 bytes, above a 50 MB
        // threshold of 52,428,800, so it is reported.
        if (totalTraffic > thresholdBytes) {
            reportAnomaly(type, txTraffic, rxTraffic)
        }
        updateState(type, nTxBytes, nRxBytes, now)
        scheduleNextCheck(type)
    }

    /**
     * Measures from the current baseline to now when a window closes. It reports like checkTraffic
     * but never rebaselines or schedules, and an unavailable or decreasing counter just ends it.
     */
    private fun checkFinalTraffic(type: Int) {
        val state = trafficStates[type] ?: return

        val thresholdMb = when (type) {
            TYPE_TOTAL -> TimingConfig.timeoutMs
            TYPE_MOBILE -> TimingConfig.sampleIntervalMs
            TYPE_BACKGROUND -> TimingConfig.minDurationMs
            else -> -1L
        }
        // A zero or negative threshold skips this check.
        if (thresholdMb <= 0) {
            return
        }
        // A baseline without a positive time is treated as never taken.
        if (state.checkTime <= 0L) {
            return
        }
        val thresholdBytes = thresholdMb * 1024 * 1024

        val nTxBytes = TrafficStats.getUidTxBytes(uid)
        val nRxBytes = TrafficStats.getUidRxBytes(uid)
        if (nTxBytes.isUnavailable() || nRxBytes.isUnavailable() ||
            state.txBytes.isUnavailable() || state.rxBytes.isUnavailable()
        ) {
            return
        }
        val txTraffic = nTxBytes - state.txBytes
        val rxTraffic = nRxBytes - state.rxBytes
        if (txTraffic < 0 || rxTraffic < 0) {
            return
        }
        val totalTraffic = txTraffic + rxTraffic
        TekiLogger.info(
            TAG,
            "checkTrafficFinal: type = $type, sent = $txTraffic, received = $rxTraffic, traffic = $totalTraffic",
        )
        if (totalTraffic > thresholdBytes) {
            reportAnomaly(type, txTraffic, rxTraffic)
        }
    }

    /**
     * Closes a window: removes its pending task and clears its flag, then, while started, measures
     * what the window collected up to now.
     */
    private fun cancelCheck(type: Int) {
        checkTasks[type]?.let { task -> ApmThreads.handler.removeCallbacks(task) }
        when (type) {
            TYPE_MOBILE -> {
                scheduled[TYPE_MOBILE] = false
            }

            TYPE_BACKGROUND -> {
                scheduled[TYPE_BACKGROUND] = false
            }
        }
        if (started) {
            checkFinalTraffic(type)
        }
    }

    private fun reportAnomaly(type: Int, sendSize: Long, receiveSize: Long) {
        TekiLogger.info(TAG, "reportAnomaly: type = $type, sendSize = $sendSize, receiveSize = $receiveSize")
        // The second argument is whether the app is in the foreground when the report is sent, not
        // when the traffic happened.
        NetFlowReporter.reportFlowAnomaly(type, isCheckSkipped(), sendSize, receiveSize)
    }

    /**
     * Moves the window's baseline to the current counters, so the next check counts only traffic
     * from this point.
     */
    private fun recordTraffic(type: Int) {
        if (!started) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        val txBytes = TrafficStats.getUidTxBytes(uid)
        val rxBytes = TrafficStats.getUidRxBytes(uid)
        updateState(type, txBytes, rxBytes, now)
    }

    /**
     * Stores the readings even when some are UNSUPPORTED, so the next check compares against them.
     */
    private fun recordAndSchedule(type: Int, txBytes: Long, rxBytes: Long, checkTime: Long) {
        if (!started) {
            return
        }
        updateState(type, txBytes, rxBytes, checkTime)
        scheduleNextCheck(type)
    }

    /**
     * Creates the entry if it is missing and otherwise changes it in place. It does nothing after
     * stop, so late callbacks cannot refill the cleared map.
     */
    private fun updateState(type: Int, txBytes: Long, rxBytes: Long, checkTime: Long) {
        if (!started) {
            return
        }
        val state = trafficStates[type]
        if (state == null) {
            trafficStates[type] = TrafficState(txBytes, rxBytes, checkTime)
        } else {
            state.txBytes = txBytes
            state.rxBytes = rxBytes
            state.checkTime = checkTime
        }
    }

    private fun Long.isUnavailable(): Boolean {
        // TrafficStats returns UNSUPPORTED, -1, when per-uid counters are not available on the
        // device.
        return this == TrafficStats.UNSUPPORTED.toLong()
    }
}
