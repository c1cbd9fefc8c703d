package com.ralrotec.ivoice.common.view.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.ralrotec.ivoice.common.R
import java.lang.ref.WeakReference

/**
 * A dialog made by DialogFactory, bound to the activity that shows it. It is active while the
 * activity is alive and the dialog is showing.
 */
class DialogWrapper(activity: Activity, dialog: Dialog?) {

    private val activityRef = WeakReference(activity)

    var dialog: Dialog? = dialog
        private set

    fun show() {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        dialog?.show()
    }

    fun dismiss() {
        val current = dialog ?: return
        if (current.isShowing) {
            current.dismiss()
        }
        dialog = null
    }

    fun isActive(): Boolean {
        val activity = activityRef.get() ?: return false
        return !activity.isFinishing && !activity.isDestroyed && dialog?.isShowing == true
    }

    /** Sets the text of a progress dialog; a null or empty message keeps the current text. */
    fun setMessage(message: String?) {
        if (message.isNullOrEmpty()) return
        dialog?.findViewById<TextView>(R.id.progress_text)?.text = message
    }
}
