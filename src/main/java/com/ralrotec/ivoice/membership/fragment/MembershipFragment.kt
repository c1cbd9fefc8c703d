/*
 * Shows membership plans, their benefits and add-on packages, and starts payment for a chosen plan
 * or add-on. After onViewCreated applies the requested selection, three lifecycle-bound collectors
 * drive the screen. The uiState collector re-renders the plan list, the benefits, the pay label,
 * the auto-renew tip and the agreement text on each emission. The purchaseResult collector shows
 * one toast per result, and the loading collector runs the payment-confirmation spinner. Clicks
 * read the current uiState snapshot, check the selection, the agreement checkbox and the channels,
 * then open a sheet whose callback hands the channel code to the view model.
 */
package com.ralrotec.ivoice.membership.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import com.ralrotec.ivoice.common.utils.expandClickArea
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.membership.activities.AutoRenewalActivity
import com.ralrotec.ivoice.membership.dialog.PaymentDialog as PaymentSheetDialog
import com.ralrotec.ivoice.membership.viewmodel.MembershipPlan
import com.ralrotec.ivoice.membership.viewmodel.MembershipViewModel
import com.ralrotec.ivoice.utils.LogUtil as AppLogger
import density.DensityUtils
import com.ralrotec.ivoice.utils.viewFlowBind as collectOnLifecycle
import com.ralrotec.ivoice.utils.tracker.Tracker
import app.membership.databinding.FragmentMembershipBinding
import adapter.BenefitAdapter
import app.membership.MembershipPlanAdapter as PlanAdapter
import goods.AddOnGood
import base.BaseFragment

class MembershipFragment : BaseFragment() {

    companion object {
        private const val ARG_SUBSCRIPTION_PERIOD = "subscription_period"
        private const val ARG_VIP_LEVEL = "vip_level"

        /**
         * A null period is stored as null. onViewCreated reads both values back, and a missing
         * level comes back as 0.
         */
        fun newInstance(subscriptionPeriod: String?, vipLevel: Int): MembershipFragment {
            return MembershipFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SUBSCRIPTION_PERIOD, subscriptionPeriod)
                    putInt(ARG_VIP_LEVEL, vipLevel)
                }
            }
        }
    }

    /**
     * Holds a value only between onCreateView and onDestroyView. Every binding!! in this class
     * assumes it is called inside that window.
     */
    private var binding: FragmentMembershipBinding? = null
    /**
     * Mirrors viewModel.loading. While it is true, a uiState emission with isLoading false leaves
     * the spinner up, so the payment-confirmation dialog is not closed early.
     */
    private var isConfirmingPayment = false
    /**
     * Scoped to this fragment, not the activity. It is created lazily on first use in
     * onViewCreated or onResume.
     */
    private val viewModel: MembershipViewModel by lazy {
        ViewModelProvider(this)[MembershipViewModel::class.java]
    }
    /**
     * The adapter's click value is cast to String before it reaches selectPlan, so a non-String
     * value throws. The new selection comes back through uiState and re-renders the list.
     */
    private val planAdapter by lazy { PlanAdapter { viewModel.selectPlan(it as String) } }
    private val benefitAdapter by lazy { BenefitAdapter() }
    /**
     * Loaded once on first use. If the asset is missing or fails to load, the adapter receives
     * null instead of the typeface.
     */
    private val dinProBoldTypeface by lazy {
        try {
            Typeface.createFromAsset(requireContext().assets, "DINPro-Bold.otf")
        } catch (e: Exception) {
            null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMembershipBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any binding!! after this point throws, so view work must not run after the view is
        // destroyed.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, including a return from the auto-renewal or web-view screens.
        // The new data arrives through the uiState collector.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The plan that the caller asked for (period and level) is selected before the goods show.
        viewModel.applySubscriptionSelection(arguments?.getString(ARG_SUBSCRIPTION_PERIOD), arguments?.getInt(ARG_VIP_LEVEL) ?: 0)
        // Adapters are attached in setupListeners before bindData starts submitting state to them.
        setupBottomInsets()
        setupListeners()
        bindData()
    }

    private fun setupListeners() {
        val b = binding!!
        b.btnBack.setOnClickListener {
            activity?.finish()
        }
        b.btnAutoRenewal.setOnClickListener {
            Tracker.trackClick("AC2025080724", "会员中心", "续费管理")
            AutoRenewalActivity.start(requireContext())
        }
        b.rvPlans.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        b.rvPlans.adapter = planAdapter
        b.rvBenefits.layoutManager = LinearLayoutManager(context)
        b.rvBenefits.adapter = benefitAdapter
        b.btnAddOnPackage.setOnClickListener {
            Tracker.trackClick("AC2025080722", "会员中心", "购买加油包")
            showAddOnPackageSheet()
        }
        b.btnPay.setOnClickListener {
            Tracker.trackClick("AC2025080723", "会员中心", "会员支付")
            showPaymentSheet()
        }
        // ClickableSpan links only receive taps with LinkMovementMethod. The transparent highlight
        // stops a coloured block from flashing on tap.
        b.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        b.tvAgreement.highlightColor = Color.TRANSPARENT
    }

    private fun setupBottomInsets() {
        val bottomContainer = binding!!.root.findViewById<View>(R.id.bottom_purchase_container)
        ViewCompat.setOnApplyWindowInsetsListener(bottomContainer) { v, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 底部内边距至少为系统栏高度再加 34
            val extra = 34
            // Example: with a 20px existing padding and a 48px bar, the padding becomes max(20, 48
            // + 34) = 82. A repeated inset pass gives max(82, 82) = 82, so it does not keep
            // growing.
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                maxOf(v.paddingBottom, nav.bottom + extra)
            )
            insets
        }
    }

    private fun bindData() {
        // Each emission rewrites the whole screen from state. Collection is tied to the RESUMED
        // state.
        collectOnLifecycle(viewModel.uiState, Lifecycle.State.RESUMED) { state ->
            val binding = binding!!
            
            if (state.isLoading) {
                if (!isLoadingShowing()) showLoading(null, false, null)
            } else {
                // The spinner is hidden only when no payment confirmation is in progress.
                if (isLoadingShowing() && !isConfirmingPayment) hideLoading()
            }
            // An empty message means no error. A non-empty one is toasted on each emission that
            // carries it.
            if (state.errorMessage.isNotEmpty()) {
                Toast.makeText(context, state.errorMessage, Toast.LENGTH_SHORT).show()
            }
            binding.tvAccount.text = "账号: ${state.accountName}"
            binding.tvSubtitle.text = state.subtitle
            
            AppLogger.log(binding, "更新套餐列表，共 ${state.plans.size} 个套餐")
            state.plans.forEachIndexed { index, plan ->
                AppLogger.log(binding, "套餐 $index: ${plan.name}, 价格=${plan.price}, 划线原价=${plan.originalPrice}, 续期价=${plan.renewPrice}")
            }
            
            planAdapter.submit(state.plans, dinProBoldTypeface)
            benefitAdapter.submit(state.benefits)

            // The first plan flagged as selected is used. With none selected, the tip is hidden
            // and the agreement shows only the service link.
            val selectedPlan = state.plans.firstOrNull { it.selected }
            if (selectedPlan != null) {
                // For an auto-renew plan the checkbox carries consent, so the label is just the
                // price. For other plans the label itself states agreement, e.g. price 30 gives
                // the agree-and-pay text ending in ¥30.
                binding.btnPay.text =
                    if (selectedPlan.autoRenew) "支付 ¥${selectedPlan.price}" else "同意协议并支付 ¥${selectedPlan.price}"
                updateAgreementView(selectedPlan)

                if (selectedPlan.autoRenew) {
                    binding.tvAutoRenewTip.visibility = View.VISIBLE
                    binding.tvAutoRenewTip.text = "到期自动以${selectedPlan.renewPrice}/${selectedPlan.renewPeriod}自动续费，可随时取消"
                } else {
                    // INVISIBLE keeps the tip's space, so the layout does not shift between plan
                    // types.
                    binding.tvAutoRenewTip.visibility = View.INVISIBLE
                }
            } else {
                binding.tvAutoRenewTip.visibility = View.INVISIBLE
                updateAgreementView(null)
            }
        }

        collectOnLifecycle(viewModel.purchaseResult, Lifecycle.State.RESUMED) { result ->
            result ?: return@collectOnLifecycle
            if (result.isSuccess) {
                Toast.makeText(context, "购买成功！", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
            }
            viewModel.clearPurchaseResult()
        }

        collectOnLifecycle(viewModel.loading, Lifecycle.State.RESUMED)  { loading ->
            isConfirmingPayment = loading
            if (loading) {
                if (!isLoadingShowing()) {
                    showLoading("正在确认支付结果...", true) {}
                }
            } else {
                if (isLoadingShowing()) hideLoading()
            }
        }
    }

    /**
     * The checkbox and the second agreement link appear only for an auto-renew plan. A null plan
     * is handled the same as a plan without auto-renew.
     */
    private fun updateAgreementView(selectedPlan: MembershipPlan?) {
        val binding = binding!!
        val showAgreement = selectedPlan?.autoRenew == true
        binding.cbAgreement.visibility = if (showAgreement) View.VISIBLE else View.GONE

        binding.cbAgreement.expandClickArea(24)

        // The 6dp gap separates the text from the checkbox and is dropped when the box is gone.
        val paddingStart = if (showAgreement) DensityUtils.dpToPx(6) else 0
        binding.tvAgreement.setPaddingRelative(
            paddingStart,
            binding.tvAgreement.paddingTop,
            binding.tvAgreement.paddingEnd,
            binding.tvAgreement.paddingBottom

        )
        // Links take the text view's own colour, so they differ from plain text only by being
        // tappable.
        binding.tvAgreement.text = buildAgreementText(showAgreement, binding.tvAgreement.currentTextColor)
    }

    /**
     * Span ranges come from the builder length before each append. The six-character prefix and a
     * ten-character title A give [6,16), and title B then covers [16,26). EXCLUSIVE_EXCLUSIVE
     * keeps title B out of A's span.
     */
    private fun buildAgreementText(showAutoRenew: Boolean, linkColor: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append("已阅读并同意")

        // 协议A: 声线会员服务协议
        val startA = builder.length
        val titleA = "《声线会员服务协议》"
        builder.append(titleA)
        builder.setSpan(
            AgreementSpan(
                "https://www.voiceapp.example/agreement/vip_service_agreement.html",
                "声线会员服务协议",
                linkColor
            ),
            startA,
            startA + titleA.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (showAutoRenew) {
            // 协议B: 自动续费服务协议
            val startB = builder.length
            val titleB = "《自动续费服务协议》"
            builder.append(titleB)
            builder.setSpan(
                AgreementSpan(
                    "https://www.voiceapp.example/agreement/auto_renewal_service_agreement.html",
                    "自动续费服务协议",
                    linkColor
                ),
                startB,
                startB + titleB.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * An inner class, so onClick can use the fragment's requireContext to open the web page with
     * its title.
     */
    private inner class AgreementSpan(
        private val url: String,
        private val title: String,
        private val color: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            MskWebViewActivity.Companion.start(
                requireContext(), url, title
            )
        }

        /**
         * Replaces the default link style with no underline and the given colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = color
        }
    }

    private fun showAddOnPackageSheet() {
        // Uses the state snapshot at click time. An empty list shows a toast and opens no sheet.
        val items = viewModel.uiState.value.addOnGoods
        if (items.isEmpty()) {
            Toast.makeText(context, "暂无加油包商品", Toast.LENGTH_SHORT).show()
            return
        }
        val sheet = MembershipAppLike.createAddOnSheet(items)
        // The add-on sheet is dismissed only after the VIP check passes. A non-VIP user stays on
        // the sheet and sees a toast.
        sheet.setOnPurchase { good, dismiss ->
            handleAddOnPackagePurchased(good, dismiss)
        }
        sheet.showSheet(parentFragmentManager, "AddOnPackageBottomSheetDialog")
    }

    private fun handleAddOnPackagePurchased(
        good: AddOnGood,
        dismiss: () -> Unit
    ) {
        AppLogger.log(this, "选择加油包：${good.name}, 商品ID=${good.goodId}, 价格=${good.priceCents}分")
        viewModel.checkAddOnPurchase { isVip ->
            if (isVip) {
                showAddOnPaymentSheet(good)
                dismiss.invoke()
            } else {
                Toast.makeText(context, "您还不是高级会员，无法购买此项目。", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showPaymentSheet() {
        // The selection is read at click time, not taken from the last render.
        val selectedPlan = viewModel.uiState.value.plans.firstOrNull { it.selected }
        if (selectedPlan == null) {
            Toast.makeText(context, "请选择套餐", Toast.LENGTH_SHORT).show()
            return
        }
        // Only auto-renew plans require the checkbox. Other plans pay on the button's
        // agree-and-pay label.
        if (selectedPlan.autoRenew && !binding!!.cbAgreement.isChecked) {
            Toast.makeText(
                context,
                "请先勾选同意《声线会员服务协议》《自动续费服务协议》",
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        // Parsed here only to check that at least one channel exists. The sheet receives the raw
        // code string.
        val channels = PaymentChannel.fromCodes(selectedPlan.channelCodes)
        if (channels.isEmpty()) {
            Toast.makeText(context, "暂无可用的支付方式", Toast.LENGTH_SHORT).show()
            return
        }
        val sheet = PaymentSheetDialog.newInstance()
        sheet.setPlan(selectedPlan.name, selectedPlan.price)
        sheet.setChannels(selectedPlan.channelCodes)
        // selectedPlan is captured when the sheet opens, and confirmPlanPayment only logs it.
        sheet.setOnPay { channel ->
            confirmPlanPayment(selectedPlan, channel)
        }
        sheet.showSheet(parentFragmentManager, "PaymentBottomSheetDialog")
    }

    private fun confirmPlanPayment(
        plan: MembershipPlan,
        channel: PaymentChannel
    ) {
        AppLogger.log(this, "支付确认：套餐=${plan.name}, 价格=${plan.price}, 支付渠道=${channel.displayName}")
        // Only the activity and channel code are passed, so the plan that gets paid is the one the
        // view model holds. requireActivity throws if the fragment is detached.
        viewModel.payPlan(requireActivity(), channel.code)
    }

    private fun showAddOnPaymentSheet(good: AddOnGood) {
        val codes = good.channels
        // Same channel check as for plans, made before any payment sheet appears.
        if (PaymentChannel.fromCodes(codes).isEmpty()) {
            Toast.makeText(context, "暂无可用的支付方式", Toast.LENGTH_SHORT).show()
            return
        }
        MembershipAppLike.showAddOnPayment(parentFragmentManager, good) { channel ->
            confirmAddOnPayment(good, channel)
        }
    }

    private fun confirmAddOnPayment(
        good: AddOnGood,
        channel: PaymentChannel
    ) {
        AppLogger.log(this, "加油包支付确认：商品=${good.name}, 商品ID=${good.goodId}, 价格=${good.priceCents}分, 支付渠道=${channel.displayName}")
        // Outcomes are observed through the purchaseResult and loading collectors in bindData.
        viewModel.payAddOn(requireActivity(), good.goodId, channel.code)
    }
}

/** The plan's pay channel codes, joined by ",", as the pay sheet reads them. */
private fun PaymentChannel.Companion.fromCodes(codes: String): List<PaymentChannel> = parseChannels(codes)
