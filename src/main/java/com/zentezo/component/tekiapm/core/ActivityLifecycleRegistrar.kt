/*
 * Forwards the created, started, resumed and paused events of each activity to
 * ActivityLaunchTracker after register runs. The tracker's methods receive no activity, so only
 * the order and timing of these events reach it.
 */
package com.zentezo.component.tekiapm.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zentezo.component.tekiapm.tracer.page.activity.launch.ActivityLaunchTracker
import com.zentezo.component.tekiapm.tracer.startup.internal.ActivityLifecycleHooks

/**
 * Feeds every activity's lifecycle to [ActivityLaunchTracker], which times page switches.
 */
object ActivityLifecycleRegistrar : ActivityLifecycleHooks {

    /**
     * Calling this twice adds the callbacks twice, and each event is then forwarded twice.
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityLaunchTracker.onCreate()
    }

    override fun onActivityStarted(activity: Activity) {
        ActivityLaunchTracker.onStart()
    }

    override fun onActivityResumed(activity: Activity) {
        ActivityLaunchTracker.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        ActivityLaunchTracker.onPause()
    }
}
