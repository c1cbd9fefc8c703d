/*
 * Shows a DialogFragment only when its FragmentManager can still commit and no fragment holds the
 * tag, returning whether it was shown; the two extensions and the object only forward to this
 * check.
 */
package com.ralrotec.ivoice.common.view.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showDialogOnce(manager: FragmentManager, tag: String): Boolean {
    // Showing after the state is saved would throw, so this case returns false instead.
    if (manager.isDestroyed || manager.isStateSaved) {
        return false
    }
    if (manager.findFragmentByTag(tag) != null) {
        return false
    }
    this.show(manager, tag)
    return true
}

fun DialogFragment.showOnce(manager: FragmentManager, tag: String): Boolean = showDialogOnce(manager, tag)

fun DialogFragment.showSafely(manager: FragmentManager, tag: String): Boolean = showDialogOnce(manager, tag)

object FragmentDialogs {
    fun showDialogOnce(dialog: DialogFragment, manager: FragmentManager, tag: String): Boolean =
        dialog.showDialogOnce(manager, tag)
}
