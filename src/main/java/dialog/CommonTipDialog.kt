package dialog

import android.content.Context
import app.ui.dialog.CommonAlertDialog

/**
 * The two-button tip dialog under the names the cover page calls: negative is the cancel button,
 * positive the confirm one. It builds the app's CommonAlertDialog.
 */
class CommonTipDialog private constructor(context: Context) {
    private val builder = CommonAlertDialog.createBuilder(context)

    fun setTitle(title: String) = apply { builder.setTitle(title) }

    fun setContent(content: String) = apply { builder.setContent(content) }

    fun setNegativeText(text: String) = apply { builder.setCancelText(text) }

    fun setPositiveText(text: String) = apply { builder.setConfirmText(text) }

    fun setOnPositiveClickListener(listener: () -> Unit) = apply { builder.setConfirmListener { listener() } }

    fun show(): CommonAlertDialog = builder.show()

    companion object {
        fun with(context: Context): CommonTipDialog = CommonTipDialog(context)
    }
}
