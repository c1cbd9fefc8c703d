/*
 * Keeps ActivityTaskManager's activity list in step with activity creation and destruction, and
 * halts the timbre player at those points. On every resume it runs three independent steps: a
 * rating prompt, a version update check and a membership upgrade popup. Each resume step sits in
 * its own runCatching, so an exception in one, such as a failed cast, does not stop the others.
 * Debug messages pass through log(), which drops them unless debug builds are enabled.
 */
package com.ralrotec.ivoice.common.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.TimbreFeatureFacade
import app.common.DebugBuild
import app.picker.FilePickerDelegate
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.utils.RatingDialogHelper
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.tree.ITree

class AppActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    val logTag = "AppActivityLifeCycleCallbacks"

    val logger: ITree = Logz.tag(logTag)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        log("onActivityCreated : ${activity.localClassName}")
        ActivityTaskManager.getInstance().addActivity(activity)
        // Playback is halted when a new activity is created, unless canSelectFile returns true for
        // that activity.
        if (!FilePickerDelegate.instance.canSelectFile(activity)) {
            pauseTimbre()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        log("onActivityStarted : ${activity.localClassName}")
    }

    override fun onActivityResumed(activity: Activity) {
        log("onActivityResumed : ${activity.localClassName}")
        runCatching {
            if (!FilePickerDelegate.instance.canSelectFile(activity)) {
                // The cast throws ClassCastException for activities that do not extend
                // BaseActivity. runCatching swallows that exception, so the rating dialog only
                // appears on BaseActivity subclasses.
                RatingDialogHelper.showRatingIfNeeded(activity as BaseActivity)
            }
        }
        runCatching {
            if (!VersionUpdateConfigLoader.instance.isActivityBlocked(activity)) {
                checkVersionUpdate(activity)
            }
        }
        runCatching {
            if (FilePickerDelegate.instance.canRecordAudio(activity)) {
                (activity as? FragmentActivity)?.let { fragmentActivity ->
                    fragmentActivity.window?.decorView?.post {
                        // Posting to the decor view runs the popup later, after onActivityResumed
                        // returns. Activities that are not FragmentActivity, or that have no
                        // window, skip the popup silently.
                        showMembershipPopup(fragmentActivity)
                    }
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        log("onActivityPaused : ${activity.localClassName}")
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        log("onActivityDestroyed : ${activity.localClassName}")
        ActivityTaskManager.getInstance().removeActivity(activity)
        val timbreRepository = TimbreFeatureFacade.instance.timbrePlayer
        // On destroy, both conditions must hold before playback is halted: canSelectFile is false
        // and the player reports isActivityAllowed for this activity.
        if (!FilePickerDelegate.instance.canSelectFile(activity) && timbreRepository.isActivityAllowed(activity)) {
            pauseTimbre()
        }
    }

    fun log(msg: String) {
        // Debug entries are dropped unless DebugBuild.isEnabled; pauseTimbre logs at info
        // regardless.
        if (!DebugBuild.isEnabled) {
            return
        }
        Logz.tag(logTag).d(msg)
    }

    fun pauseTimbre() {
        val timbreRepository = TimbreFeatureFacade.instance.timbrePlayer
        Logz.tag(logTag).i("pauseTimbre ${timbreRepository.isPlaying} ${timbreRepository.isPrepared || timbreRepository.isBuffering}")
        // Prepared or buffering takes priority over playing, so that state gets stop() instead of
        // pause(). For example, isPrepared=true with isPlaying=true leads to stop(). If all three
        // flags are false, nothing is called.
        if (timbreRepository.isPrepared || timbreRepository.isBuffering) {
            TimbreFeatureFacade.instance.timbrePlayer.stop()
        } else if (timbreRepository.isPlaying) {
            TimbreFeatureFacade.instance.timbrePlayer.pause()
        }
    }

    fun checkVersionUpdate(activity: Activity) {
        VersionUpdateConfigLoader.instance.checkUpdateOnResume(activity)
    }

    private fun showMembershipPopup(activity: FragmentActivity) {
        CommonMembershipAppLike.instance.showUpgradeDialog(activity)
    }
}
