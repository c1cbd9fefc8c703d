/*
 * Shows a bottom sheet with a plan's title and price, lets the user choose a payment channel, and
 * reports that choice on confirm. The setters only store values in fields, and bindViews reads
 * them once when the view is created, so callers set them before the view exists. Row visibility
 * follows the channel list. A row click updates selectedChannel and redraws the radio icons.
 * Confirm passes the current channel to the listener, then dismisses.
 */
package com.ralrotec.ivoice.membership.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.fragment2.BaseBottomSheetDialogFragment
import binding.DialogPaymentBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import com.ralrotec.ivoice.membership.R

class PaymentDialog : BaseBottomSheetDialogFragment() {

    companion object {
        fun newInstance(): PaymentDialog {
            return PaymentDialog()
        }
    }

    private var binding: DialogPaymentBottomSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window binding is null and
     * this throws.
     */
    private fun requireBinding() = binding!!

    /**
     * These defaults apply when setChannels and setTitleAndPrice are never called.
     */
    private var channels: List<PaymentChannel> = listOf(PaymentChannel.ALIPAY, PaymentChannel.WECHAT)
    private var selectedChannel: PaymentChannel = PaymentChannel.ALIPAY
    private var title: String = "连续包月"
    private var price: String = "6"

    private var listener: ((PaymentChannel) -> Unit)? = null

    // 绑定视图
    private fun bindViews() {
        requireBinding().let { b ->
            b.paymentTitle.text = "$title："
            b.paymentPrice.text = price

            // 渠道点击
            bindChannelClicks()

            // 确认支付
            b.confirmPaymentButton.setOnClickListener { _ ->
                listener?.invoke(selectedChannel)
                dismiss()
            }

            // 显示当前选中的渠道
            updateChannelIcons()
        }
    }

    private fun bindChannelClicks() {
        val b = requireBinding()
        // Only listed channels get a visible, clickable row; for example, a list of only WECHAT
        // hides the Alipay row and leaves it without a listener.
        if (channels.contains(PaymentChannel.ALIPAY)) {
            b.alipayLayout.visibility = View.VISIBLE
            b.alipayLayout.setOnClickListener { selectChannel(PaymentChannel.ALIPAY) }
        } else {
            b.alipayLayout.visibility = View.GONE
        }
        if (channels.contains(PaymentChannel.WECHAT)) {
            b.wechatLayout.visibility = View.VISIBLE
            b.wechatLayout.setOnClickListener { selectChannel(PaymentChannel.WECHAT) }
        } else {
            b.wechatLayout.visibility = View.GONE
        }
    }

    private fun updateChannelIcons() {
        val b = requireBinding()

        // The chosen channel gets the checked icon at full alpha, and the other gets the unchecked
        // icon at 0.2 with its name at 0.8; any other channel value leaves both rows as they are.
        when (selectedChannel) {
            PaymentChannel.ALIPAY -> {
                b.alipaySelected.setImageResource(R.drawable.ic_pay_method_radio_checked)
                b.alipaySelected.alpha = 1f
                b.alipayName.alpha = 1f

                b.wechatSelected.setImageResource(R.drawable.ic_pay_method_radio_unchecked)
                b.wechatSelected.alpha = 0.2f
                b.wechatName.alpha = 0.8f
            }

            PaymentChannel.WECHAT -> {
                b.wechatSelected.setImageResource(R.drawable.ic_pay_method_radio_checked)
                b.wechatSelected.alpha = 1f
                b.wechatName.alpha = 1f

                b.alipaySelected.setImageResource(R.drawable.ic_pay_method_radio_unchecked)
                b.alipaySelected.alpha = 0.2f
                b.alipayName.alpha = 0.8f
            }

            else -> {}
        }
    }

    private fun selectChannel(channel: PaymentChannel) {
        selectedChannel = channel
        // Redraws at once so the radio state matches the field that confirm will report.
        updateChannelIcons()
    }

    override fun setTitleAndPrice(title: String, price: String) {
        this.title = title
        this.price = price
    }

    // 从外部传入可用支付方式
    override fun setChannels(channelsStr: String) {
        this.channels = PaymentChannel.parseChannels(channelsStr)
        // If pickDefault returns null, the previous selection, ALIPAY at first, is kept.
        this.selectedChannel = PaymentChannel.pickDefault(this.channels) ?: this.selectedChannel
    }

    // 确认支付时回调所选渠道
    override fun setListener(listener: (PaymentChannel) -> Unit) {
        this.listener = listener
    }

    /** The membership page's names for the plan's title and price and the pay listener. */
    fun setPlan(title: String, price: String) = setTitleAndPrice(title, price)

    /**
     * Only delegates, so the membership page and setListener share the same stored listener.
     */
    fun setOnPay(listener: (PaymentChannel) -> Unit) = setListener(listener)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here because the fragment returns the root and the dialog attaches it.
        binding = DialogPaymentBottomSheetBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Dims the screen behind the sheet to half opacity; the null check skips this if there is
        // no window.
        dialog.window?.setDimAmount(0.5f)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views after destruction; any later requireBinding call throws.
        binding = null
    }
}
