/*
 * Shows a bottom sheet where the user picks Alipay or WeChat and confirms payment with that
 * channel. The setters only store values in fields, so the caller must set them before the view is
 * created, because bindContent reads the title, notice and listener once in onViewCreated.
 * updatePaymentOptions turns availableChannels and showAllMethods into row visibility. Tapping a
 * row changes selectedChannel, and refreshSelection then restyles both radio rows and relabels the
 * confirm button. Tapping confirm passes selectedChannel to the listener and then calls C().
 */
package com.ralrotec.ivoice.membership.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseBottomSheetFragment
import app.common.ResourceUtils
import app.membership.databinding.PaymentMethodBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.utils.setOnSafeClickListener
import callback.BooleanCallback

class PaymentMethodBottomSheet : BaseBottomSheetFragment() {

    private var _binding: PaymentMethodBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window requireNotNull throws
     * IllegalArgumentException.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * These defaults are read from resources when the fragment is constructed, and
     * setTitleAndPrice replaces them.
     */
    private var title: String = ResourceUtils.getString4(R.string.text_membership_paymentbottomsheetdialog_text_001)
    private var price: String = ResourceUtils.getString4(R.string.text_membership_dialog_payment_bottom_sheet_text_007)
    private var noticeText: String = ""
    /**
     * Any channel without an entry here falls back to price as the confirm label.
     */
    private var confirmTexts: Map<PaymentChannel, String> = emptyMap()
    private var availableChannels: List<PaymentChannel> = listOf(PaymentChannel.ALIPAY, PaymentChannel.WECHAT)
    /**
     * Alipay is the default; setChannels replaces it only when preferredChannel returns a non-null
     * value.
     */
    private var selectedChannel: PaymentChannel = PaymentChannel.ALIPAY
    // Set once the user expands "more payment methods" to reveal WeChat next to Alipay.
    private var showAllMethods: Boolean = false
    private var confirmListener: BooleanCallback? = null

    companion object {
        fun newInstance(): PaymentMethodBottomSheet {
            return PaymentMethodBottomSheet()
        }
    }

    /**
     * The cast requires the base class to return a BottomSheetDialog; the content behind the sheet
     * is dimmed to 50%.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            window?.setDimAmount(0.5f)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PaymentMethodBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the views from being held after the fragment's view is
        // destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
    }

    fun setTitleAndPrice(title: String, price: String) {
        this.title = title
        this.price = price
    }

    fun setNoticeText(text: String) {
        this.noticeText = text
    }

    fun setConfirmTexts(confirmTexts: Map<PaymentChannel, String>) {
        this.confirmTexts = confirmTexts
    }

    fun setChannels(channels: String) {
        availableChannels = PaymentChannel.parseChannels(channels)
        // A new channel list always starts collapsed behind the "more payment methods" row.
        showAllMethods = false
        PaymentChannel.preferredChannel(availableChannels)?.let { selectedChannel = it }
    }

    fun setConfirmListener(listener: BooleanCallback) {
        confirmListener = listener
    }


    private fun bindContent() {
        binding.apply {
            tvTitle.text = title
            tvNoticeText.text = noticeText
            tvNoticeText.visibility = if (noticeText.isNotBlank()) View.VISIBLE else View.GONE
            // This is only the starting label; refreshSelection below replaces it when
            // confirmTexts has an entry for the selected channel.
            btnConfirmPayment.text = price
            updatePaymentOptions()

            btnConfirmPayment.setOnSafeClickListener {
                confirmListener?.invoke(selectedChannel)
                C()
            }

        }
        // This runs after the rows are set up so the radio state and the button label match
        // selectedChannel.
        refreshSelection()
    }

    /**
     * With both channels and the list collapsed, Alipay and the "more" row show and WeChat is
     * hidden. After an expand tap, "more" hides and WeChat shows. With only WeChat, WeChat shows
     * and there is no "more" row or separator.
     */
    private fun updatePaymentOptions() {
        binding.apply {
            val hasAlipay = availableChannels.contains(PaymentChannel.ALIPAY)
            val hasWechat = availableChannels.contains(PaymentChannel.WECHAT)

            if (hasAlipay) {
                llAlipay.visibility = View.VISIBLE
                llAlipay.setOnSafeClickListener { selectChannel(PaymentChannel.ALIPAY) }
            } else {
                llAlipay.visibility = View.GONE
            }

            llMorePaymentMethods.visibility = if (hasAlipay && hasWechat && !showAllMethods) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The expand tap re-runs this method so every visibility is worked out again with
            // showAllMethods set to true.
            llMorePaymentMethods.setOnSafeClickListener {
                showAllMethods = true
                updatePaymentOptions()
                refreshSelection()
            }

            if (hasWechat && (!hasAlipay || showAllMethods)) {
                llWechat.visibility = View.VISIBLE
                llWechat.setOnSafeClickListener { selectChannel(PaymentChannel.WECHAT) }
            } else {
                llWechat.visibility = View.GONE
            }

            // This reads the visibilities assigned just above, so it has to stay after them.
            val showAnyPaymentOption = llMorePaymentMethods.visibility == View.VISIBLE || llWechat.visibility == View.VISIBLE
            paymentSeparator.visibility = if (hasAlipay && showAnyPaymentOption) View.VISIBLE else View.GONE
        }
    }

    private fun selectChannel(channel: PaymentChannel) {
        selectedChannel = channel
        refreshSelection()
    }

    private fun refreshSelection() {
        binding.apply {
            // The label follows the channel, for example a WeChat-specific text when confirmTexts
            // has one.
            btnConfirmPayment.text = confirmTexts[selectedChannel] ?: price
            when (selectedChannel) {
                PaymentChannel.ALIPAY -> {
                    ivAlipaySelected.setImageResource(R.drawable.ic_pay_method_radio_checked)
                    ivAlipaySelected.alpha = 1f
                    tvAlipayTitle.alpha = 1f
                    ivWechatSelected.setImageResource(R.drawable.ic_pay_method_radio_unchecked)
                    ivWechatSelected.alpha = 0.2f
                    tvWechatTitle.alpha = 0.8f
                }

                PaymentChannel.WECHAT -> {
                    ivWechatSelected.setImageResource(R.drawable.ic_pay_method_radio_checked)
                    ivWechatSelected.alpha = 1f
                    tvWechatTitle.alpha = 1f
                    ivAlipaySelected.setImageResource(R.drawable.ic_pay_method_radio_unchecked)
                    ivAlipaySelected.alpha = 0.2f
                    tvAlipayTitle.alpha = 0.8f
                }
            }
        }
    }
}
