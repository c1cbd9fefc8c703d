/*
 * Singleton activity lifecycle callback that forwards created, resumed and destroyed events to one
 * shared ActivityDirectionWatcher and attaches a fragment listener to each FragmentActivity.
 * register must be called with the Application before any events arrive, and getActivityId reads
 * from the same watcher.
 */
package app.lifecycle

import activitytrack.ActivityDirectionWatcher
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.fragment.FragmentLifecycleListener
import logging.TekiLogger

object ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    private val delegate = ActivityDirectionWatcher()

    fun getActivityId(activity: Activity) = delegate.getActivityDirection(activity)

    fun register(context: Context) {
        // Only the Application instance can register the callbacks; any other Context logs a
        // warning and returns, so no events are delivered.
        if (context !is Application) {
            TekiLogger.warn(
                "ActivityLifecycleListener",
                "init failed, context is not Application"
            )
            return
        }
        context.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        delegate.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        delegate.onActivityDestroyed(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The watcher is updated first. Then each FragmentActivity gets a new
        // FragmentLifecycleListener registered with recursive set to true, so nested child
        // fragments are reported as well.
        delegate.onActivityCreated(activity, savedInstanceState)
        // 注册Fragment生命周期监听
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
            FragmentLifecycleListener(),
            true
        )
    }

    override fun onActivityStarted(activity: Activity) {

    }
}
