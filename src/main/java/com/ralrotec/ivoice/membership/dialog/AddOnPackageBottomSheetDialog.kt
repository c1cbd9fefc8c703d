/*
 * Shows a bottom sheet that lists add-on goods as selectable rows, with a highlighted title for
 * the chosen good. On confirm it either passes the good to a caller-supplied action handler or
 * runs its own purchase flow. Goods must be supplied through setGoods (as newInstance does) before
 * the view is created; an empty list closes the sheet at once. When a payment listener is set,
 * confirm checks VIP status off the main thread, then opens the payment sheet and reports the
 * outcome to that listener as (success, message). Every selection change rebuilds all rows from
 * goods and selectedIndex.
 */
package com.ralrotec.ivoice.membership.dialog

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import cd.DialogAddOnPackageBinding
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import com.ralrotec.ivoice.common.business.membership.model.TimeUnit
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.utils.ToastUtils
import app.base.BaseBottomSheetFragment as BaseBottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import vb.AddOnSheetDialog
import goods.AddOnGood
import character.TimbreSelection
import java.util.Locale

class AddOnPackageBottomSheetDialog : BaseBottomSheetDialogFragment(), AddOnSheetDialog {

    companion object {
        fun newInstance(
            trafficGoods: List<AddOnGood>
        ): AddOnPackageBottomSheetDialog {
            // Goods are held only in a field, not in fragment arguments, so an instance the system
            // recreates starts with an empty list and dismisses itself in setupViews.
            return AddOnPackageBottomSheetDialog().apply {
                setGoods(trafficGoods)
            }
        }
    }

    private var binding: DialogAddOnPackageBinding? = null
    /**
     * Receives the chosen good and a lambda that dismisses this sheet; the handler decides when to
     * call it. It is only consulted when paymentListener is null.
     */
    private var actionHandler: ((AddOnGood, () -> Unit) -> Unit)? = null
    /**
     * Called with (true, null) on payment success or (false, message) on failure; a non-null value
     * switches confirm to the internal purchase flow.
     */
    private var paymentListener: ((Boolean, String?) -> Unit)? = null
    private var goods: List<AddOnGood> = emptyList()
    /**
     * Index into goods of the highlighted row; rows are styled by comparing their index to this
     * value.
     */
    private var selectedIndex = 0

    /**
     * Loaded once, on first use while rendering a price; if the asset cannot be read it stays null
     * and prices keep the layout's typeface.
     */
    private val dinProBoldTypeface: Typeface? by lazy {
        try {
            Typeface.createFromAsset(requireContext().assets, "DINPro-Bold.otf")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView has cleared binding.
     */
    private fun requireBinding() = binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.setDimAmount(0.5f)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogAddOnPackageBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val binding = requireBinding()
        // No goods means nothing to buy, so the sheet closes without rendering.
        if (goods.isEmpty()) {
            dismiss()
            return
        }
        renderOptions()

        binding.confirmButton.setOnClickListener {
            // 埋点 - 点击确认购买按钮
            app.click.ClickReporter.setPendingView(it)

            // Guards against a stale index, for example after setGoods with an empty list, which
            // keeps the old selectedIndex; in that case confirm just closes the sheet.
            if (goods.isNotEmpty() && selectedIndex < goods.size) {
                val selectedGood = goods[selectedIndex]
                if (paymentListener != null) {
                    // 使用内部支付逻辑
                    handlePurchaseWithInternalLogic(selectedGood)
                } else {
                    actionHandler?.invoke(selectedGood) { dismiss() }
                }
            } else {
                dismiss()
            }

            // 埋点 - 确认购买按钮点击结束
            app.click.ClickReporter.reportPendingClick(0)
        }
    }

    private fun handlePurchaseWithInternalLogic(selectedGood: AddOnGood) {
        lifecycleScope.launch {
            try {
                // isVip runs on the IO dispatcher and the result is read back in lifecycleScope,
                // so the sheet or toast is shown on the main thread.
                val isVip = withContext(Dispatchers.IO) { MembershipAppLike.isVip() }
                if (isVip) {
                    showPaymentChannelSheet(selectedGood)
                } else {
                    ToastUtils.showShort(AppContextHolder.get(), "您还不是高级会员，无法购买此项目。")
                }
            } catch (e: Exception) {
                // A failed status check only shows a toast; paymentListener is not called here,
                // nor in the non-VIP branch.
                com.ralrotec.ivoice.utils.ToastUtils.showShort(AppContextHolder.get(),"检查会员状态失败，请稍后再试")
            }
        }
    }

    private fun showPaymentChannelSheet(good: AddOnGood) {
        // If the good lists no usable channel, the user sees a toast and the listener gets the
        // same text as a failure.
        val availableChannels = PaymentChannel.parseChannels(good.channels)
        if (availableChannels.isEmpty()) {
            android.widget.Toast.makeText(context, "暂无可用的支付方式", android.widget.Toast.LENGTH_SHORT).show()
            paymentListener?.invoke(false, "暂无可用的支付方式")
            return
        }

        // The payment sheet is added to the parent fragment manager because this sheet dismisses
        // itself on the next line; the channel callback therefore runs after this sheet has
        // closed.
        com.ralrotec.ivoice.membership.MembershipAppLike.showAddOnPayment(
            fragmentManager = parentFragmentManager,
            good = good,
            onPaymentConfirmed = { paymentChannel ->
                handlePaymentConfirmedInternal(good, paymentChannel)
            }
        )
        dismiss()
    }

    private fun handlePaymentConfirmedInternal(selectedGood: AddOnGood, channel: PaymentChannel) {
        runCatching {
            // Prefers the tracked top activity; if there is none and the fragment is detached,
            // requireActivity throws and runCatching reports a generic failure.
            val activity = ActivityTaskManager.getInstance().getTopActivity() ?: requireActivity()
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        // Always buys a quantity of 1 with the chosen channel's code; the callback
                        // forwards the pay result to paymentListener.
                        MembershipAppLike.purchaseGoods(
                            activity,
                            selectedGood.goodId,
                            1,
                            channel.code,
                            object : TimbreSelection {
                                override fun onPayFail(orderId: Long, errCode: Int, errorMessage: String) {
                                    paymentListener?.invoke(false, errorMessage)
                                }

                                override fun onPaySuccess(orderId: Long) {
                                    paymentListener?.invoke(true, null)
                                }
                            }
                        )
                    }
                } catch (e: Exception) {
                    // An exception from starting the purchase is reported with its message
                    // appended.
                    paymentListener?.invoke(false, "启动支付失败：${e.message}")
                }
            }
        }.onFailure {
            paymentListener?.invoke(false, "启动支付失败")
        }
    }


    private fun renderOptions() {
        val binding = requireBinding()
        binding.optionContainer.removeAllViews()
        goods.forEachIndexed { index, good ->
            val childView = createOptionView(good, index)
            binding.optionContainer.addView(childView)
        }
        // Set initial title
        val initialGood = goods.lastOrNull()
        initialGood?.let { showTitle(it) }
        updateSelection()
    }

    private fun createOptionView(good: AddOnGood, index: Int): View {
        val inflater = LayoutInflater.from(requireContext())
        // Inflated against the container for layout params but not attached; the caller adds it.
        val optionView = inflater.inflate(
            R.layout.item_addon_package_option,
            requireBinding().optionContainer,
            false
        )

        val timeText = optionView.findViewById<TextView>(R.id.tvTimeText)
        val priceText = optionView.findViewById<TextView>(R.id.tvPriceText)
        val optionBox = optionView.findViewById<LinearLayout>(R.id.llOptionContainer)

        timeText.text =
            "${good.name}${com.ralrotec.ivoice.common.business.membership.model.TimeUnit.displayNameFor(good.timeUnit)}"
        // The price is shown whole only for exact amounts of at least one yuan. For example, 1200
        // cents gives "¥12", 990 cents gives "¥9.90", and 50 cents gives "¥0.50".
        val priceValue = good.priceCents / 100.0
        priceText.text = if (priceValue >= 1.0 && priceValue % 1.0 == 0.0) {
            String.format(Locale.getDefault(), "¥%.0f", priceValue)
        } else {
            String.format(Locale.getDefault(), "¥%.2f", priceValue)
        }

        // Set DINPro-Bold font for price only
        dinProBoldTypeface?.let { typeface ->
            priceText.typeface = typeface
        }

        // Set initial state
        if (index == selectedIndex) {
            // The selected row gets the selected background and orange text; all other rows use
            // the normal background and primary text color.
            optionBox.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_addon_option_selected)
            timeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.orange_primary))
            priceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.orange_primary))
        } else {
            optionBox.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_addon_option_normal)
            timeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            priceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
        }

        // Each row captures its own index, so a tap selects that position in goods.
        optionView.setOnClickListener {
            // 埋点 - 点击选项
            app.click.ClickReporter.setPendingView(it)
            selectOption(index)
            // 埋点 - 点击选项结束
            app.click.ClickReporter.reportPendingClick(0)
        }

        return optionView
    }

    private fun selectOption(index: Int) {
        // Ignores indexes past the end of goods, leaving the selection unchanged.
        if (index >= goods.size) return

        selectedIndex = index
        updateSelection()
    }

    /**
     * Rows are recreated instead of restyled, so each one is rebuilt with fresh click listeners
     * and styling from the current selectedIndex.
     */
    private fun updateSelection() {
        val binding = requireBinding()
        binding.optionContainer.removeAllViews()
        goods.forEachIndexed { index, good ->
            val childView = createOptionView(good, index)
            binding.optionContainer.addView(childView)
        }
        if (selectedIndex < goods.size) {
            showTitle(goods[selectedIndex])
        }
    }

    /**
     * Does not re-render, so it is meant to be called before the view exists; an empty list leaves
     * selectedIndex unchanged.
     */
    fun setGoods(goods: List<AddOnGood>) {
        this.goods = goods
        if (goods.isNotEmpty()) {
            selectedIndex = 0
        }
    }

    private fun showTitle(good: AddOnGood) {
        val name = good.name
        val unitName = TimeUnit.displayNameFor(good.timeUnit)
        val fullText = "${name}${unitName}合成加油包"
        val spannable = SpannableString(fullText)
        // Only the name and unit are colored; for example, with name "100" and a two-character
        // unit name, highlightEnd is 5 and characters 0 to 4 are orange.
        val highlightEnd = "${name}${unitName}".length

        // Apply highlight color only to name and unit parts (not "合成加油包")
        if (highlightEnd > 0) {
            // Skipped when the name and unit are both empty, since a zero-length span would color
            // nothing.
            spannable.setSpan(
                ForegroundColorSpan(0xFFFF7D37.toInt()),
                0,
                highlightEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        requireBinding().titleText.text = spannable
    }

    override fun setActionHandler(listener: (AddOnGood, () -> Unit) -> Unit) {
        actionHandler = listener
    }

    /**
     * Setting this makes confirm run the VIP check and payment flow instead of the action handler.
     */
    override fun setPaymentListener(listener: (Boolean, String?) -> Unit) {
        paymentListener = listener
    }

    /** The membership page's names for the purchase handler and show. */
    fun setOnPurchase(listener: (AddOnGood, () -> Unit) -> Unit) = setActionHandler(listener)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the view can be released; any later requireBinding call
        // throws.
        binding = null
    }
}
