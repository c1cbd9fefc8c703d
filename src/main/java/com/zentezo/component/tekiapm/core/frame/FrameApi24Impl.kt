/*
 * Collects per-frame timing from activity windows on Android 7.0 and later and forwards it to
 * callback. Registering itself for activity lifecycle callbacks in the constructor lets it attach
 * its frame-metrics listener to each window whose activity starts while enabled, and detach it
 * when that activity stops. Metric reports arrive on the shared background handler, where each
 * frame's stage durations are summed, measured in refresh intervals and passed on. start must run
 * before an activity starts for that activity to be tracked.
 */
package com.zentezo.component.tekiapm.core.frame

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.view.FrameMetrics
import android.view.Window
import app.stats2.StatsManager
import com.zentezo.component.tekiapm.tracer.startup.internal.ActivityLifecycleHooks
import logging.TekiLogger

@TargetApi(Build.VERSION_CODES.N)
class FrameApi24Impl(context: Context) : BaseFrameImpl(), Window.OnFrameMetricsAvailableListener,
    ActivityLifecycleHooks {

    /**
     * Activities whose windows carry the listener; only these are detached on stop, so windows
     * that never got the listener are left alone.
     */
    private val trackedActivities: HashSet<Activity> = HashSet<Activity>()

    /**
     * The application context must be an Application, or this cast throws.
     */
    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun start() {
        enabled = true
        TekiLogger.info("FrameApi24Impl", "start impl")
    }

    override fun stop() {
        enabled = false
        TekiLogger.info("FrameApi24Impl", "stop impl")
    }

    override fun onActivityStarted(activity: Activity) {
        val window = activity.window ?: return
        // An activity already started while disabled stays untracked after start is called, until
        // it stops and starts again.
        if (enabled) {
            window.addOnFrameMetricsAvailableListener(
                this,
                getHandler()
            )
            trackedActivities.add(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val window = activity.window ?: return
        if (trackedActivities.contains(activity)) {
            try {
                window.removeOnFrameMetricsAvailableListener(this)
            } catch (e: Exception) {
                StatsManager.reportError(
                    "tracer",
                    "removeOnFrameMetricsAvailableListener",
                    e.message.toString()
                )
            }
            trackedActivities.remove(activity)
        }
    }


    override fun onFrameMetricsAvailable(
        window: Window?,
        frameMetrics: FrameMetrics?,
        dropCountSinceLastInvocation: Int,
    ) {
        if (window == null) {
            return
        }
        if (frameMetrics == null) {
            return
        }
        val frameInterval = frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION) +
                frameMetrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION) +
                frameMetrics.getMetric(FrameMetrics.ANIMATION_DURATION) +
                frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION) +
                frameMetrics.getMetric(FrameMetrics.DRAW_DURATION) +
                frameMetrics.getMetric(FrameMetrics.SYNC_DURATION)
        val frameIntervalNanos = getFrameIntervalNanos(frameMetrics, window)
        // Example: a 40_000_000 ns frame at a 16_666_667 ns interval gives 2 whole intervals, plus
        // the frames the system skipped reporting since the last call.
        val timeFrameCount =
            (frameInterval / frameIntervalNanos).toInt() + dropCountSinceLastInvocation
        callback?.onFrame(frameInterval, timeFrameCount, frameIntervalNanos)
    }

    private fun getFrameIntervalNanos(frameMetrics: FrameMetrics, window: Window): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ 优先从 FrameMetrics 获取 DEADLINE
            val deadline = frameMetrics.getMetric(FrameMetrics.DEADLINE)
            // The cap means slower displays never use their deadline: 33_333_333 ns at 30 Hz falls
            // through to the display refresh rate.
            if (deadline > 0 && deadline <= 16_666_667L) {
                deadline // 合理范围内直接使用
            } else {
                // 回退到通过 Display 获取刷新率
                1_000_000_000L / getRefreshRateHz(window)
            }
        } else {
            // Android 11 及以下通过 Display 获取刷新率
            1_000_000_000L / getRefreshRateHz(window)
        }
    }

    private fun getRefreshRateHz(window: Window): Long {
        // display is null while the view is not attached to a window, which yields the 60 Hz
        // default.
        val display = window.decorView?.display
        // toLong truncates, so 59.94 Hz becomes 59 and the interval 1_000_000_000 / 59 =
        // 16_949_152 ns.
        val refreshRate = display?.refreshRate ?: 60f

        // 限制范围 30~200Hz，排除异常值
        return refreshRate.toLong().takeIf { it in 30..200 } ?: 60L
    }


}
