/*
 * Shows a full-screen, non-cancelable prompt asking the user to rate the app. onCreateDialog
 * builds a dialog with a transparent background, onCreateView stretches its window and inflates
 * the binding, and onViewCreated wires three buttons to companion handlers. Every handler logs a
 * click through EventTracker and then dismisses, and the two rating buttons first open an app
 * market through AppMarketJumper.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.utils.AppMarketJumper
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.ui.binding2.RatingDialogBinding

class RatingGuideDialog : DialogFragment() {

    /**
     * Set in onCreateView and read with safe calls in onViewCreated, so listeners are attached
     * only after inflation has run.
     */
    private var binding: RatingDialogBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        BlockTracer2.enter(17127)
        // Uses the fragment's theme and clears the window background, so only the inflated
        // layout's own drawing shows.
        val dialog = Dialog(requireContext(), theme)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        BlockTracer2.exit(17127)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        BlockTracer2.enter(17128)
        // DialogFragment creates the dialog before onCreateView, so the window exists here and is
        // stretched to full screen before the layout is inflated.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val b = RatingDialogBinding.inflate(inflater, container, false)
        binding = b
        BlockTracer2.exit(17128)
        return b.root
    }

    override fun onStart() {
        BlockTracer2.enter(17130)
        super.onStart()
        BlockTracer2.exit(17130)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BlockTracer2.enter(17129)
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not close the dialog, so in this code it closes only
        // through the three buttons' handlers.
        this.isCancelable = false

        binding?.tvRatingLike?.setSafeClickListener { onEncourageClick(this, it) }
        binding?.tvRatingUnLike?.setSafeClickListener { onComplainClick(this, it) }
        binding?.tvDismiss?.setSafeClickListener { onCloseClick(this, it) }
        BlockTracer2.exit(17129)
    }

    /** Shows the dialog unless the manager has saved its state or already holds one under the tag. */
    fun showDialog(manager: androidx.fragment.app.FragmentManager, tag: String) {
        showDialogOnce(manager, tag)
    }

    companion object {
        /**
         * The encourage and complain handlers both open a market page before logging and
         * dismissing, so either choice leads to the same market jump and only the tracked event
         * differs.
         */
        private fun onEncourageClick(dialog: RatingGuideDialog, view: View) {
            BlockTracer2.enter(17131)
            AppMarketJumper.jumpToAnyMarket()
            EventTracker.trackAppClick(
                "AC2026012122",
                "好评引导弹窗",
                "鼓励一下"
            )
            dialog.dismiss()
            BlockTracer2.exit(17131)
        }

        private fun onComplainClick(dialog: RatingGuideDialog, view: View) {
            BlockTracer2.enter(17132)
            AppMarketJumper.jumpToAnyMarket()
            EventTracker.trackAppClick("AC2026012123", "好评引导弹窗", "去吐槽")
            dialog.dismiss()
            BlockTracer2.exit(17132)
        }

        private fun onCloseClick(dialog: RatingGuideDialog, view: View) {
            BlockTracer2.enter(17133)
            EventTracker.trackAppClick("AC2026012124", "好评引导弹窗", "关闭")
            dialog.dismiss()
            BlockTracer2.exit(17133)
        }
    }
}
