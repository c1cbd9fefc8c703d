/*
 * Keeps a counter for each live Activity instance and turns it into a direction of 0 or 1.
 * onActivityCreated sets the counter, onActivityResumed raises it, onActivityDestroyed removes it,
 * and getActivityDirection reads it. Reads are only meaningful if the lifecycle callbacks are
 * forwarded here in order.
 */
package activitytrack

import android.app.Activity
import android.os.Bundle
import android.util.SparseIntArray
import logging.TekiLogger

/**
 * 记录每个Activity的独立实例创建到恢复为止的方向即可
 */
class ActivityDirectionWatcher {
    private val tag = "ActivityDirectionWatcher"
    /**
     * Keyed by identity hash, so each instance gets its own entry.
     */
    private val directions = SparseIntArray() // System.identityHashCode(activity) - direction

    // 新建时为 0, 从保存状态重建时为 2, 每次 resume 加 1; 大于等于 2 时方向为 1, 否则为 0
    fun getActivityDirection(activity: Activity): Int {
        val hashCode = System.identityHashCode(activity)
        // -1 means there is no entry, because the activity was never created here or has been
        // destroyed.
        val direction = directions.get(hashCode, -1)
        if (direction == -1) {
            TekiLogger.warn(tag, "getActivityDirection failed, activity is not created or resumed")
            return -1
        }
        // A new instance resumed once holds 1 and reports 0. Resumed again, it holds 2 and reports
        // 1.
        val result = if (direction >= 2) 1 else 0
        TekiLogger.debug(tag, "getActivityDirection, activity: ${activity.javaClass.simpleName}, direction: $result")
        return result
    }

    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        TekiLogger.debug(tag, "onActivityCreated, activity: ${activity.javaClass.simpleName}, savedInstanceState: $savedInstanceState")
        val hashCode = System.identityHashCode(activity)
        directions.put(hashCode, if (savedInstanceState == null) 0 else 2)
    }

    fun onActivityDestroyed(activity: Activity) {
        val hashCode = System.identityHashCode(activity)
        directions.delete(hashCode)
    }

    fun onActivityResumed(activity: Activity) {
        val hashCode = System.identityHashCode(activity)
        // Without a default, get returns 0 for a missing key, so a resume with no earlier create
        // stores 1.
        val direction = directions.get(hashCode)
        directions.put(hashCode, direction + 1)
    }
}
