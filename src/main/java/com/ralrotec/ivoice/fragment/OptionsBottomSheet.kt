/*
 * Builds the sheet's views in code as a vertical column: a centred title, then one tappable row
 * per option code, each with a label and a left icon. Both listeners are set after newInstance and
 * are held only in fields, not in arguments. A tap runs the option listener, then dismisses. Any
 * dismissal, including that one, then reaches onDismiss and the dismiss listener.
 */
package com.ralrotec.ivoice.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseBottomSheetFragment
import com.ralrotec.ivoice.R

/**
 * The work detail page's evaluation sheet: one row per option. A tap hands the option's code to
 * the listener (1 satisfied, 2 not satisfied, the codes the detail page's evaluation uses) and
 * closes the sheet.
 */
class OptionsBottomSheet : BaseBottomSheetFragment() {

    companion object {
        fun newInstance(): OptionsBottomSheet = OptionsBottomSheet()
    }

    private var optionListener: ((Int) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    fun setOnOptionSelected(listener: (Int) -> Unit) {
        optionListener = listener
    }

    fun setOnDismiss(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // This is 16dp converted to pixels. At density 2.0, pad is 32 px, and the icon-to-text gap
        // on each row is half of that, 16 px.
        val pad = (16 * ctx.resources.displayMetrics.density).toInt()
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        root.addView(TextView(ctx).apply { setText(R.string.text_app_workdetailactivity_text_014); textSize = 16f; gravity = Gravity.CENTER })
        // The listener receives each pair's code, not the row's index, so reordering the rows
        // keeps 1 and 2 with their labels.
        listOf(
            1 to (R.string.text_app_workdetailactivity_text_015 to R.drawable.ic_work_detail_action_like),
            2 to (R.string.text_app_workdetailactivity_text_013 to R.drawable.ic_work_detail_action_dislike)
        ).forEach { (code, res) ->
            root.addView(TextView(ctx).apply {
                setText(res.first)
                setCompoundDrawablesWithIntrinsicBounds(res.second, 0, 0, 0)
                compoundDrawablePadding = pad / 2
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, pad, 0, pad)
                // The option listener runs before dismiss, so it sees the sheet still showing; the
                // dismiss listener follows from onDismiss.
                setOnClickListener {
                    optionListener?.invoke(code)
                    dismiss()
                }
            })
        }
        return root
    }

    /**
     * This also runs for back presses and outside taps, so the dismiss listener fires whether or
     * not an option was chosen.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }
}
