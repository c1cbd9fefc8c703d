/*
 * Shows a full-screen dialog that the user can't cancel, with the result of a points conversion:
 * converted points, original points text and converted duration. newInstance packs the optional
 * popup data into arguments, and bindPoints reads it back, using resource defaults for anything
 * missing. The "known" button fires a tracking event, runs the confirm callback and dismisses the
 * dialog. The detail button opens a web page. Tracking also fires when the dialog is shown, and
 * the card is scaled down on narrow screens.
 */
package com.ralrotec.ivoice.membership.dialog

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import app.common.ResourceUtils
import app.membership.databinding.PointsConversionDialogBinding
import character.PointsConversionPopupData
import com.ralrotec.ivoice.common.business.membership.MembershipTracker
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.utils.setSafeClickListener as setOnSafeClickListener
import callback.ClickAction

class PointsConversionDialog : DialogFragment() {

    private var _binding: PointsConversionDialogBinding? = null
    private val binding get() = requireNotNull(_binding)
    /**
     * The font is loaded lazily on first use in onViewCreated, because requireContext needs an
     * attached fragment.
     */
    private val boldFont: Typeface? by lazy { loadBoldFont() }
    private var onConfirmCallback: ClickAction? = null

    companion object {
        /**
         * The defaults are resolved once, when the companion object is initialized.
         */
        private val defaultOriginalPoints = ResourceUtils.getString4(
            R.string.text_membership_dialog_points_conversion_text_001
        )
        private val defaultConvertedDuration = ResourceUtils.getString4(
            R.string.text_membership_dialog_points_conversion_text_002
        )

        /**
         * With null data no arguments are set, so every text in bindPoints takes its default.
         */
        fun newInstance(data: PointsConversionPopupData? = null): PointsConversionDialog {
            return PointsConversionDialog().apply {
                data?.let { popupData ->
                    arguments = Bundle().apply {
                        putInt("converted_points", popupData.convertedPoints)
                        putString("original_points_text", popupData.originalPointsText)
                        putString("converted_duration_text", popupData.convertedDurationText)
                    }
                }
            }
        }

        /**
         * This is the page the detail button opens.
         */
        internal const val COMFIRM_DETAIL_URL = "https://www.voiceapp.example/agreement/vip_upgrade_v1.html"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog using the fragment's theme; the transparent window background leaves only
        // the inflated layout visible.
        return Dialog(requireContext(), theme).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PointsConversionDialogBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The window is sized to fill the screen each time the fragment starts.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps don't close the dialog, so the "known" button is the only
        // way out that this class provides.
        isCancelable = false
        MembershipTracker.instance.trackPointsExchangeExpose()

        applyDialogScale()
        binding.tvConvertedPoints.typeface = boldFont
        bindPoints()

        binding.tvKnown.setOnSafeClickListener {
            MembershipTracker.instance.trackPointsExchangeKnowClick()
            // The callback runs before dismiss, while the dialog is still attached.
            onConfirmCallback?.invoke()
            dismiss()
        }
        binding.tvDetail.setOnSafeClickListener {
            MembershipTracker.instance.trackPointsExchangeDetailClick()
            requireContext().let { context ->
                MskWebViewActivity.startWithUrl(context, COMFIRM_DETAIL_URL, getString(R.string.legacy_user_upgrade_detail_title))
            }
        }
    }

    /**
     * Returns the same dialog so it can be chained after newInstance.
     */
    fun setOnConfirmListener(listener: ClickAction): PointsConversionDialog {
        onConfirmCallback = listener
        return this
    }

    // Shrinks the dialog content on screens narrower than 390dp.
    private fun applyDialogScale() {
        val density = resources.displayMetrics.density
        val widthDp = resources.displayMetrics.widthPixels / density
        val targetWidthDp = 320f
        val marginDp = 70f
        if (widthDp >= 390f) {
            return
        }
        // Example: 360dp wide gives a target of 290, and 290 / 320 is a scale of about 0.906. At
        // exactly 390dp the ratio would be 1, so the scaling has no jump at the threshold.
        val target = widthDp - marginDp
        // Screens 70dp wide or less would give a zero or negative scale, so they are left
        // unscaled.
        if (target <= 0f) return
        val ratio = target / targetWidthDp
        binding.layoutCard.scaleX = ratio
        binding.layoutCard.scaleY = ratio
    }

    private fun bindPoints() {
        val args = arguments
        // The "converted_points" value falls back to 1200 both when the key is missing and when
        // there are no arguments at all.
        binding.tvConvertedPoints.text =
            (args?.getInt(/* key = */ "converted_points", /* defaultValue = */ 1200)?.toString() ?: "1200")
        // Bundle defaults apply only when arguments exist. With none, this and the next text
        // fall back to the same defaults.
        binding.tvOriginalPoints.text =
            (args?.getString("original_points_text", defaultOriginalPoints) ?: defaultOriginalPoints)
        binding.tvConvertedDuration.text =
            (args?.getString("converted_duration_text", defaultConvertedDuration) ?: defaultConvertedDuration)
    }

    /**
     * This can return null, in which case the TextView keeps the default typeface.
     */
    private fun loadBoldFont(): Typeface? {
        return ResourcesCompat.getFont(
            requireContext(),
            com.ralrotec.ivoice.common.R.font.din_pro_bold
        )
    }
}
