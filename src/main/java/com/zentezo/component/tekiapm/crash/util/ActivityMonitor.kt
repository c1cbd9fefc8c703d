/*
 * Tracks live activities and whether the app is in the foreground, using Application lifecycle
 * callbacks that register installs. register must run before finishAll or isForeground reflect
 * anything. Created activities go to the front of the list and destroyed ones are removed. A
 * counter of started activities drives the foreground flag.
 */
package com.zentezo.component.tekiapm.crash.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList
import kotlin.LazyThreadSafetyMode

internal class ActivityMonitor {

    /**
     * Null until register runs, so finishAll does nothing before then; the newest activity comes
     * first.
     */
    private var activities: LinkedList<Activity>? = null
    private var foreground = false
    private val maxSize = 100

    companion object {
        val instance: ActivityMonitor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityMonitor()
        }
    }

    fun finishAll() {
        activities?.let {
            for (a in it) a.finish()

            it.clear()
        }
    }

    fun register(application: Application) {
        activities = LinkedList()

        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {

            private var startedCount = 0

            private var changingConfigurations = false

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities?.let { activities ->
                    activities.addFirst(activity)
                    // Keeps at most maxSize entries by dropping the oldest, e.g. the 101st
                    // creation evicts the earliest one still listed.
                    if (activities.size > maxSize) {
                        activities.removeLast()
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities?.remove(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
                // 检查是否有任何 activity 已启动
                startedCount++
                if (startedCount == 1 && !changingConfigurations) {
                    foreground = true
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // 检查是否有任何 activity 已启动
                changingConfigurations = activity.isChangingConfigurations
                // A stop caused by a configuration change, such as rotation, leaves foreground
                // true even when the count reaches zero, because the recreated activity starts
                // right after.
                if (--startedCount == 0 && !changingConfigurations) {
                    foreground = false
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }
        })
    }

    fun isForeground(): Boolean {
        return foreground
    }

}
