/*
 * Builds ready-to-show Android dialogs of two kinds: a progress spinner with an optional message,
 * and an error tip with a title, content and one confirm button. Each short creator passes width 0
 * to its WithWidth variant, which does the work: pick a theme, apply any fixed width, inflate the
 * layout, fill only the non-empty texts and wire the cancel listener. Button clicks and cancels
 * run the caller's callbacks through private helpers, and the dialog is returned unshown.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import app.click.ClickReporter
import com.ralrotec.ivoice.common.R
import callback.BooleanCallback
import app.common.ResourceUtils
import app.common.StringUtils

object DialogFactory {

    @JvmStatic
    fun createProgressDialog(
        context: Context,
        themeRes: Int,
        message: String?,
        cancelable: Boolean,
        onCancel: Runnable?
    ): Dialog = createProgressDialogWithWidth(
        context, 0, themeRes, message, cancelable, onCancel
    )


    /**
     * A themeRes of 0 or less falls back to R.style.CommonDialog. A width of 0 or less keeps the
     * layout's own width, so MATCH_PARENT (-1) is ignored here. Cancelable only affects the back
     * key, since outside touches never cancel.
     */
    @JvmStatic
    fun createProgressDialogWithWidth(
        context: Context,
        width: Int,
        themeRes: Int,
        message: String?,
        cancelable: Boolean,
        onCancel: Runnable?
    ): Dialog {
        val dialog = Dialog(context, if (themeRes > 0) themeRes else R.style.CommonDialog)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(false)
        if (width > 0) {
            // The attributes are written back to the window so the new width, in pixels, is
            // applied.
            val window = dialog.window!!
            val params = window.attributes
            params.width = width
            window.attributes = params
        }
        dialog.setContentView(R.layout.dialog_progress_loading_view)
        // A null or empty message leaves the layout's default text.
        if (!StringUtils.isNullOrEmpty(message)) {
            val text = dialog.findViewById<TextView>(R.id.progress_text)
            text.text = message
        }
        // With no onCancel the listener is cleared, and cancelling only closes the dialog.
        if (onCancel != null) {
            dialog.setOnCancelListener { runOnCancelProgress(onCancel, it) }
        } else {
            dialog.setOnCancelListener(null)
        }
        return dialog
    }


    @JvmStatic
    fun createErrorTipDialog(
        context: Context,
        themeRes: Int,
        title: String?,
        content: String?,
        buttonText: String?,
        buttonColor: Int,
        callback: BooleanCallback?,
        cancelable: Boolean,
        onCancel: Runnable?
    ): Dialog {
        return createErrorTipDialogWithWidth(
            context,
            0,
            themeRes,
            title,
            content,
            buttonText,
            buttonColor,
            callback,
            cancelable,
            onCancel
        )
    }

    /**
     * Uses the same theme, width and cancel rules as the progress variant, and title and content
     * are skipped when empty.
     */
    @JvmStatic
    fun createErrorTipDialogWithWidth(
        context: Context,
        width: Int,
        themeRes: Int,
        title: String?,
        content: String?,
        buttonText: String?,
        buttonColor: Int,
        callback: BooleanCallback?,
        cancelable: Boolean,
        onCancel: Runnable?
    ): Dialog {
        val dialog = Dialog(context, if (themeRes > 0) themeRes else R.style.CommonDialog)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(false)
        if (width > 0) {
            val window = dialog.window!!
            val params = window.attributes
            params.width = width
            window.attributes = params
        }
        dialog.setContentView(R.layout.dialog_error_tip_view)
        if (!StringUtils.isNullOrEmpty(title)) {
            val text = dialog.findViewById<TextView>(R.id.tvTitle)
            text.text = title
        }
        if (!StringUtils.isNullOrEmpty(content)) {
            val textContent = dialog.findViewById<TextView>(R.id.tvContent)
            textContent.text = content
        }
        // With an empty buttonText the button keeps its layout text and colour and gets no click
        // listener here, so tapping it neither runs the callback nor dismisses.
        if (!StringUtils.isNullOrEmpty(buttonText)) {
            val button = dialog.findViewById<TextView>(R.id.btn)

            button.text = buttonText
            button.setTextColor(ResourceUtils.getColor(buttonColor))
            button.setOnClickListener { onErrorTipConfirmClick(callback, dialog, it) }
        }
        if (onCancel != null) {
            dialog.setOnCancelListener { runOnCancelError(onCancel, it) }
        } else {
            dialog.setOnCancelListener(null)
        }
        return dialog
    }

    /**
     * The clicked view is recorded first and the callback gets the dialog while it is still open.
     * The dialog is then dismissed and the pending click reported last. A null callback still
     * dismisses and reports.
     */
    private fun onErrorTipConfirmClick(
        callback: BooleanCallback?,
        dialog: Dialog,
        view: View
    ) {
        ClickReporter.setPendingView(view)
        callback?.invoke(dialog)
        dialog.dismiss()
        ClickReporter.reportPendingClick(0)
    }

    private fun runOnCancelError(
        onCancel: Runnable,
        dialogInterface: DialogInterface?
    ) {
        onCancel.run()
    }

    private fun runOnCancelProgress(
        onCancel: Runnable,
        it: DialogInterface?
    ) {
        onCancel.run()
    }
}
