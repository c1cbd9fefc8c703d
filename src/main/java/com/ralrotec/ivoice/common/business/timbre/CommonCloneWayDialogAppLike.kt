package com.ralrotec.ivoice.common.business.timbre

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.CloneWayDialogHost
import app.filepicker.FilePickerLauncherProvider

/**
 * The clone-way dialog as common code opens it: it goes to [CloneWayDialogHost] with the activity
 * that hosts the file picker; an activity that hosts none shows nothing.
 */
object CommonCloneWayDialogAppLike {

    fun showCloneWayDialog(
        activity: FragmentActivity,
        launcher: ActivityResultLauncher<*>?,
        sourceValue: String,
        id: Long
    ) {
        (activity as? FilePickerLauncherProvider)?.let { CloneWayDialogHost.onCancel(it, sourceValue, id, false) }
    }
}
