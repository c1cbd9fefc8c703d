package app.ui.presenter

import android.app.Dialog
import callback.BooleanCallback
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.dialog.DialogFactory
import com.ralrotec.ivoice.common.view.dialog.DialogWrapper
import java.util.LinkedList

/**
 * Dialog Manager
 */
class DialogManager(activity: BaseActivity) : ActivityPresenter(activity) {
    /**
     * Dialogs registered here are dismissed together in onDestroy; currentDialog is not part of
     * this list.
     */
    @JvmField
    val dialogs = LinkedList<Dialog>()
    @JvmField
    var currentDialog: DialogWrapper? = null

    fun addDialog(dialog: Dialog) {
        dialogs.add(dialog)
    }

    fun removeDialog(dialog: Dialog) {
        dialogs.remove(dialog)
    }

    /**
     * Clearing the reference makes isDialogShowing false and forces the next updateOrShowDialog to
     * build a new dialog.
     */
    fun dismissDialog() {
        currentDialog?.dismiss()
        currentDialog = null
    }

    fun isDialogShowing() = currentDialog?.dialog?.isShowing ?: false

    /**
     * Pop an universal dialog
     *
     * @param style       Dialog Style
     * @param title       title
     * @param message     message
     * @param confirmText Text
     * @param callback    callback
     * @return Dialog Wrapper
     */
    fun showDialog(style: Int, title: String?, message: String?, confirmText: String?,
                   tipType: Int, callback: BooleanCallback?, cancelable: Boolean,
                   onCancel: Runnable?) = getBaseActivity()?.let {
        // Returns null if the activity is gone; the wrapper is not stored in currentDialog, so
        // dismissDialog does not reach it.
        DialogWrapper(it, DialogFactory.createErrorTipDialog(it, style, title, message, confirmText,
                tipType, callback, cancelable, onCancel)).apply { show() }
    }

    /**
     * Pop-up common dialog
     *
     * @param title       title
     * @param message     message
     * @param confirmText Text
     * @param callback    callback
     * @return Dialog Wrapper
     */
    fun showCommonDialog(title: String?, message: String?, confirmText: String?,
                         tipType: Int, callback: BooleanCallback?, cancelable: Boolean,
                         runnable: Runnable?) =
            showDialog(R.style.CommonDialog, title, message, confirmText, tipType,
                    callback, cancelable, runnable)

    /**
     * Progressbar
     *
     * @param message    message
     * @param cancelable if true, can cancle
     * @param onCancel   cancel listener
     */
    fun updateOrShowDialog(style: Int, message: String?, cancelable: Boolean, onCancel: Runnable?) {
        // Local copy so the null check and isActive() apply to one value of the mutable property.
        val existing = currentDialog
        // Reuse the active dialog in place instead of stacking a second one on top.
        if (existing != null && existing.isActive()) {
            currentDialog?.apply {
                setMessage(message)
                dialog?.setCancelable(cancelable)
                if (onCancel != null) {
                    dialog?.setOnCancelListener { onCancel.run() }
                } else {
                    // Clear the listener so an earlier onCancel cannot fire for this update.
                    dialog?.setOnCancelListener(null)
                }
            }
        } else {
            // If the activity is gone, nothing is shown and currentDialog keeps its old value.
            getBaseActivity()?.let {
                currentDialog = DialogWrapper(it,
                        DialogFactory.createProgressDialog(it, style,
                                message, cancelable, onCancel)).apply { show() }
            }
        }
    }

    /**
     * Progressbar
     *
     * @param message    message
     * @param cancelable if true, can cancle
     * @param onCancel   cancel listener
     */
    fun replaceDialog(message: String?, cancelable: Boolean, onCancel: Runnable?) {
        // Dismissing first means updateOrShowDialog always creates a fresh CommonDialog rather
        // than updating the old one.
        dismissDialog()
        updateOrShowDialog(R.style.CommonDialog, message, cancelable, onCancel)
    }

    override fun onDestroy() {
        super.onDestroy()
        dialogs.forEach{
            it?.dismiss()
        }
    }
}
