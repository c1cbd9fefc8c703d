/*
 * Tracks whether the app has gone to the background and come back by counting started activities,
 * and asks SplashAdCoordinator whether to show a splash ad on return. When the count drops to zero
 * and no configuration change is under way, a 500 ms timeout is posted. If no activity starts
 * before it runs, the coordinator is told the app is in the background and skipNextShow is set. On
 * the next start from zero, the coordinator's answer can set pendingResumeShow, and the following
 * resume posts the dialog only if that activity is still current.
 */
package com.ralrotec.ivoice.splash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.utils.FilePickerUtils

class SplashForegroundMonitor : Application.ActivityLifecycleCallbacks {

    /**
     * Number of started activities; zero means nothing is visible.
     */
    private var startedCount = 0
    /**
     * True when the last stop to zero came from a configuration change, so the restart that
     * follows is not treated as a return.
     */
    private var changingConfig = false
    private var shownOnce = false
    private var pendingResumeShow = false
    private var currentActivity: Activity? = null
    private var skipNextShow = false

    /**
     * Records that a splash dialog was on screen when the app left, so that its return continues
     * that splash instead of showing a new one.
     */
    private var returnedFromSplash = false

    private val mainHandler = Handler(Looper.getMainLooper())
    private val showSplashRunnable = Runnable { onBackgroundTimeout() }

    private fun onBackgroundTimeout() {
        if (startedCount == 0 && !changingConfig) {
            skipNextShow = true
            SplashAdCoordinator.onAppBackground()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        if (!pendingResumeShow) return
        pendingResumeShow = false
        val fragmentActivity = activity as? FragmentActivity ?: return
        // Posted to the decor view so the dialog is requested after the resume has finished.
        fragmentActivity.window.decorView.post {
            showSplashDialog(fragmentActivity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStarted(activity: Activity) {
        if (startedCount == 0 && !changingConfig) {
            mainHandler.removeCallbacks(showSplashRunnable)

            // A return from the file picker after the first launch never triggers a show.
            val returningFromExtern = shownOnce && FilePickerUtils.isReturningFromPicker()

            // The first launch and returns after a background timeout are evaluated; quick
            // switches cancelled above are not.
            if (!shownOnce || skipNextShow) {
                val shouldShow = SplashAdCoordinator.onAppForeground()
                val continuingSplash = returnedFromSplash ||
                    (activity is FragmentActivity && SplashAdCoordinator.isDialogShowing(activity))
                // The first launch always gives false because shownOnce is still false, so only
                // later returns can queue a show.
                pendingResumeShow = shownOnce && shouldShow && !returningFromExtern && !continuingSplash

                if (returningFromExtern) {
                    SplashLogger.logInfo("show skipped: returned from external activity")
                } else if (continuingSplash) {
                    SplashLogger.logInfo("show skipped: continuing previous splash")
                }
            }

            returnedFromSplash = false

            shownOnce = true
            skipNextShow = false
        }
        startedCount += 1
        changingConfig = false
    }

    override fun onActivityStopped(activity: Activity) {
        // Clamped so that unbalanced callbacks cannot push the count below zero.
        startedCount = (startedCount - 1).coerceAtLeast(0)
        if (startedCount != 0) {
            return
        }
        changingConfig = activity.isChangingConfigurations
        if (!changingConfig) {
            returnedFromSplash = activity is FragmentActivity && SplashAdCoordinator.isDialogShowing(activity)
            pendingResumeShow = false
            // The app counts as backgrounded only if no activity starts again within the delay.
            mainHandler.removeCallbacks(showSplashRunnable)
            mainHandler.postDelayed(showSplashRunnable, 500)
        }
    }

    private fun showSplashDialog(activity: FragmentActivity) {
        // Drops the request if another activity has resumed or this one paused before the post
        // ran.
        if (currentActivity !== activity) return
        SplashAdCoordinator.tryShow(activity)
    }
}
