/*
 * Routes a tap on a clone card to the action for its `cardKey`. Every path first passes a
 * fast-double-click guard and needs the context to be a `FragmentActivity`; otherwise the tap is
 * dropped. The two create cards must pass the login check, report the click, and then either start
 * the recording-clone screen or open the file-based clone flow through the host. The two upgrade
 * cards report the click and show the upgrade-character dialog in sing or file mode.
 */
package com.ralrotec.ivoice.home

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.filepicker.FilePickerLauncherProvider
import app.filepicker.FilePickerCloneHolder as FilePickerWrapper
import app.home.CloneCardBean2
import app.CloneWayDialogHost
import com.ralrotec.ivoice.fragment.dialog.SelectUpgradeCharacterDialogFragment
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.tracker.EventReporter

internal class CardActionHandler(
    private val context: Context,
    private val filePickerWrapperProvider: () -> FilePickerWrapper?
) {
    fun handleCardClick(card: CloneCardBean2) {
        // The guard runs before any key is checked, so a fast second tap is dropped even for a key
        // that has no action.
        if (FastClickGuard.isFastDoubleClick()) return
        val activity = context as? FragmentActivity ?: return
        // A key not listed below matches no branch, so nothing is reported and nothing opens.
        when (card.cardKey) {
            "CREATE_BY_RECORD" -> {
                // A true result from the login check ends the tap before tracking, so only clicks
                // that get past it are reported.
                if (CommonUtils.checkLoginForActivity(activity)) {
                    return
                }
                trackCardClick(card)
                // The login check already ran above, which is why the entry point that skips it is
                // used here.
                CloneTimbreActivity.startWithoutLoginCheck(activity, 0L, "首页")
            }
            "CREATE_BY_FILE" -> {
                if (CommonUtils.checkLoginForActivity(activity)) {
                    return
                }
                trackCardClick(card)
                showHomeFragment(activity)
            }
            "UPGRADE_BY_RECORD" -> {
                // Upgrade cards skip the login check and stop when the host is destroyed or
                // finishing, so no dialog is shown on a closing activity.
                if (context.isDestroyed || context.isFinishing) return
                trackCardClick(card)
                SelectUpgradeCharacterDialogFragment.newInstance(UpgradeMode.SING)
                    .show(activity.supportFragmentManager, "SelectUpgradeCharacterDialogFragment")
            }
            "UPGRADE_BY_FILE" -> {
                if (context.isDestroyed || context.isFinishing) return
                trackCardClick(card)
                SelectUpgradeCharacterDialogFragment.newInstance(UpgradeMode.FILE)
                    .show(activity.supportFragmentManager, "SelectUpgradeCharacterDialogFragment")
            }
        }
    }

    private fun showHomeFragment(activity: FragmentActivity) {
        // Only a host that implements `FilePickerLauncherProvider` can run the file clone flow; on
        // any other activity the tap is tracked and then does nothing.
        val host = activity as? FilePickerLauncherProvider ?: return
        CloneWayDialogHost.onCancel(host, "首页", 0L, true)
    }

    private fun trackCardClick(card: CloneCardBean2) {
        EventReporter.reportCloneButton(card.cardKey, card.buttonName)
    }
}
