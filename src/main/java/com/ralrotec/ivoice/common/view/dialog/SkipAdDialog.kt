/*
 * Full-screen guide overlay that sizes a mask view to an anchor, shows a message above it and
 * offers skip buttons. The constructor inflates the binding and sets up a non-cancelable,
 * match-parent window. showAnchored then shows the dialog and calls positionAt to fit the mask,
 * choose the visible skip button and place the text container. Each click handler registers the
 * pending view with ClickReporter, acts, dismisses and only then reports the click.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import app.click.ClickReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.TimbreGuideHelper
import app.ui.binding2.UserGuideDialogBinding
import density.DensityUtils

class SkipAdDialog(context: Context) : Dialog(context, R.style.Dialog_Fullscreen_Transparent) {

    private val binding: UserGuideDialogBinding by lazy {
        BlockTracer2.enter(17261)
        val inflated = UserGuideDialogBinding.inflate(LayoutInflater.from(context))
        BlockTracer2.exit(17261)
        inflated
    }

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(binding.rootView)
        this.setCancelable(false)

        val window = this.window
        val layoutParams = window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // With setCancelable(false) above and outside touches disabled here, this class closes the
        // dialog only from its three click handlers.
        this.setCanceledOnTouchOutside(false)
        window.setGravity(Gravity.CENTER)
        window.attributes = layoutParams

        binding.tvSkip.setOnClickListener { onSkipClick(this, it) }
        binding.tvSkip2.setOnClickListener { onSkipSecondaryClick(this, it) }
    }

    fun setMessage(message: String): SkipAdDialog {
        BlockTracer2.enter(17256)
        binding.tvGuideText.text = message
        BlockTracer2.exit(17256)
        return this
    }

    fun positionAt(
        anchor: View,
        maskHeight: Int,
        showSecondarySkip: Boolean,
        hideSkip: Boolean,
        onMaskClick: View.OnClickListener?
    ) {
        BlockTracer2.enter(17257)
        // An anchor that is not yet laid out (height 0) leaves the mask's size unchanged, and so
        // do mask params that are not FrameLayout params.
        if (anchor.height != 0) {
            val lp = binding.clipRedraw.layoutParams
            if (lp != null && lp is FrameLayout.LayoutParams) {
                val boundWidth = anchor.layoutParams?.width
                // A MATCH_PARENT anchor keeps the mask's current width. Any other width, including
                // an anchor with no layout params, copies the anchor's measured width.
                if (boundWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.width = anchor.width
                }
                lp.height = maskHeight
                binding.clipRedraw.layoutParams = lp
            }
        }

        // hideSkip hides both buttons; otherwise showSecondarySkip picks exactly one, e.g. (true,
        // false) shows only tvSkip2.
        binding.tvSkip2.visibility = if (showSecondarySkip && !hideSkip) View.VISIBLE else View.GONE
        binding.tvSkip.visibility = if (!showSecondarySkip && !hideSkip) View.VISIBLE else View.GONE

        binding.clipRedraw.setOnClickListener { onContentClick(onMaskClick, this, it) }
        binding.clipRedraw.attachToView(anchor)

        // Place the guide container 124dp above the anchor's on-screen top
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val top = location[1]
        val containerParams = binding.clContainer.layoutParams as FrameLayout.LayoutParams
        // Example: if the anchor's top is at 600px and dpToPx(124f) returns 372, topMargin becomes
        // 228; an anchor closer to the screen top than that gives a negative margin.
        containerParams.topMargin = top - DensityUtils.dpToPx(124f)
        binding.clContainer.requestLayout()
        BlockTracer2.exit(17257)
    }

    fun showAnchored(
        anchor: View,
        maskHeight: Int = anchor.height,
        showSecondarySkip: Boolean = false,
        hideSkip: Boolean = false,
        onMaskClick: View.OnClickListener? = null
    ): SkipAdDialog {
        BlockTracer2.enter(17259)
        // The dialog is shown before positionAt runs, and maskHeight defaults to the anchor's
        // height at call time.
        super.show()
        positionAt(anchor, maskHeight, showSecondarySkip, hideSkip, onMaskClick)
        BlockTracer2.exit(17259)
        return this
    }

    private fun onSkipClick(dialog: SkipAdDialog, view: View) {
        BlockTracer2.enter(17262)
        ClickReporter.setPendingView(view)
        TimbreGuideHelper.markSkipAllGuides()
        dialog.dismiss()
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(17262)
    }

    private fun onSkipSecondaryClick(dialog: SkipAdDialog, view: View) {
        BlockTracer2.enter(17263)
        ClickReporter.setPendingView(view)
        TimbreGuideHelper.markSkipAllGuides()
        dialog.dismiss()
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(17263)
    }

    private fun onContentClick(
        outerListener: android.view.View.OnClickListener?,
        dialog: SkipAdDialog,
        view: View
    ) {
        BlockTracer2.enter(17264)
        ClickReporter.setPendingView(view)
        // The caller's listener, if any, runs with the mask view before the dialog is dismissed.
        outerListener?.onClick(view)
        dialog.dismiss()
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(17264)
    }
}
