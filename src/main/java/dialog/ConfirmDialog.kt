package dialog

import android.content.Context
import app.ui.dialog.CommonAlertDialog

/**
 * The two-button confirm dialog under the names the playback manager calls: a message with a
 * cancel and a confirm button. It builds the app's CommonAlertDialog.
 */
class ConfirmDialog private constructor(context: Context) {
    private val builder = CommonAlertDialog.createBuilder(context)

    fun setTitle(title: String) = apply { builder.setTitle(title) }

    fun setMessage(message: String) = apply { builder.setContent(message) }

    fun setCancelText(text: String) = apply { builder.setCancelText(text) }

    fun setConfirmText(text: String) = apply { builder.setConfirmText(text) }

    fun setOnConfirmListener(listener: () -> Unit) = apply { builder.setConfirmListener { listener() } }

    fun show(): CommonAlertDialog = builder.show()

    companion object {
        fun builder(context: Context): ConfirmDialog = ConfirmDialog(context)
    }
}
