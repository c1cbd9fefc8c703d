package com.ralrotec.ivoice.membership.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.launch

/**
 * Bottom sheet for buying points. Every dismissal reports onPurchaseCancel to the payment listener
 * and then drops the listener.
 */
class PointsPurchaseBottomSheetDialog : DialogFragment() {
    private var binding: DialogPointsPurchaseBinding? = null
    private var paymentListener: PaymentListener? = null
    private var bottomSheetLayoutListener: View.OnLayoutChangeListener? = null

    companion object {
        /**
         * The context argument is unused, and a plain new instance is returned.
         */
        fun create(context: Context): PointsPurchaseBottomSheetDialog {
            return PointsPurchaseBottomSheetDialog()
        }
    }

    private fun bindPointsBalance() {
        lifecycleScope.launch {
            CommonMembershipAppLike.loadBalance()
        }
    }

    fun setPaymentListener(listener: PaymentListener): PointsPurchaseBottomSheetDialog {
        paymentListener = listener
        return this
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogPointsPurchaseBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is removed only under the same frame_layout_main check used when it was
        // added in onCreateDialog.
        bottomSheetLayoutListener?.let { listener ->
            (dialog as? Dialog)?.window?.decorView?.findViewById<View>(android.R.id.content)?.let { content ->
                val child = (content as ViewGroup).getChildAt(0)
                if (child.id == R.id.frame_layout_main) {
                    child.removeOnLayoutChangeListener(listener)
                }
            }
        }
        bottomSheetLayoutListener = null
        // Drops the product-selection listener so that a result arriving after dismissal is
        // ignored.
        requireActivity().supportFragmentManager.clearFragmentResultListener(PointsPurchaseTypeDialog.RESULT_SELECTED_PRODUCT)
        // This also runs after a product is chosen, because that path ends in dismiss().
        paymentListener?.onPurchaseCancel()
        paymentListener = null
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.ThemeOverlay_App_BottomSheetDialog)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // One-shot listener that configures the behaviour on the first layout, once
                // v.height has been measured.
                v.removeOnLayoutChangeListener(this)
                BottomSheetBehavior.from(v).apply {
                    isHideable = true
                    setFitToContents(true)
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // Peek height equals the full sheet height, so there is no partially collapsed
                    // state.
                    peekHeight = v.height
                }
            }
        }
        bottomSheetLayoutListener = layoutListener
        dialog.window?.decorView?.findViewById<View>(android.R.id.content)?.let {
            (it as ViewGroup).getChildAt(0).id.let { id ->
                if (id == R.id.frame_layout_main) {
                    it.getChildAt(0).addOnLayoutChangeListener(layoutListener)
                }
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.mtbMoreCopyright.intercept(CommonUtils.DEFAULT_SAFE_CLICK_TIME)
        super.onViewCreated(view, savedInstanceState)
        picassoLoad(cosToImgUrl(AppRemoteValue.MEMBERSHIP_BANNER_POINTS_V3), binding!!.ivBanner)
        val redeemTypeDialog = PointsPurchaseTypeDialog.create()
        // Registered on the activity's FragmentManager because the type dialog is shown there. A
        // result without "product_id" throws at the !! below.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            PointsPurchaseTypeDialog.RESULT_SELECTED_PRODUCT, this
        ) { _, bundle ->
            redeemTypeDialog.dismiss()
            PointsPurchaseManager.launchBillingFlow(requireActivity(), bundle.getString("product_id")!!)
            dismiss()
        }
        binding!!.clRedeem.setOnClickListener {
            redeemTypeDialog.show(requireActivity().supportFragmentManager, "PointsPurchaseTypeDialog")
        }
        CommonUtils.setSafeClickListener(binding!!.clMore) {
            startActivity(MySubscriptionActivity.createIntent(requireContext()))
        }
        CommonUtils.setSafeClickListener(binding!!.clPointsRecord) {
            startActivity(PointsDetailsRoute.createIntent(requireContext()))
        }
        CommonUtils.setSafeClickListener(binding!!.mtbMoreCopyright) {
            MskWebViewActivity.startWithUrl(requireContext(), "https://www.agreement.example/agreement/vip_consumption_coins_v1.html", getString(R.string.purchase_vip_consumption_title))
        }
        // The unit is set immediately so the title is filled on first draw, then applied again
        // from the lifecycle scope.
        updateRedeemUnit(PointsQuery.getPayType())
        lifecycleScope.launch {
            updateRedeemUnit(PointsQuery.getPayType())
        }
        bindPointsBalance()
    }

    private fun updateRedeemUnit(payType: String) {
        // Pay types other than "Baidu" and "Huawei" keep the layout's default title and icon.
        when (payType) {
            "Baidu" -> {
                binding!!.tvRedeemTitle.text = getString(R.string.points_purchase_redeem_baidu_coin)
                binding!!.ivRedeemIcon.setImageResource(R.drawable.ic_baidu_money)
            }
            "Huawei" -> {
                binding!!.tvRedeemTitle.text = getString(R.string.points_purchase_redeem_huawei_coin)
                binding!!.ivRedeemIcon.setImageResource(R.drawable.ic_huawei_money)
            }
        }
    }
}
