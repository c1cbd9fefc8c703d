/*
 * Shows a full-screen new-user first-purchase offer that the user cannot dismiss with back or
 * outside taps. It loads the first first-buy point good, fills in the name, struck-through price
 * and description, plays two one-shot PAG animations, and starts payment when the offer button is
 * tapped. The fields hold shared state: binding exists only between onCreateView and
 * onDestroyView, and offerGood stays null until loading succeeds, which blocks the purchase
 * button. isLoadingOffer decides whether a tap made too early shows a toast, and hasTrackedShown
 * limits the exposure event to once per instance. If the load fails or returns no good, the dialog
 * shows a toast and dismisses itself.
 */
package com.ralrotec.ivoice.membership.dialog

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.common.AppContextHolder
import app.common.ResourceUtils
import databinding.DialogNewUserOfferBinding
import character.MskGood
import character.PurchaseListener
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.MembershipTracker
import com.ralrotec.ivoice.common.business.membership.PriceFormatter
import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.libpag.PAGView

class NewUserOfferDialogFragment : DialogFragment() {
    /**
     * This is cleared in onDestroyView, and requireBinding throws if it is called outside the view
     * lifecycle.
     */
    private var binding: DialogNewUserOfferBinding? = null
    private var offerGood: MskGood? = null
    /**
     * This lets reportTrackShown send the exposure event only once per dialog instance.
     */
    private var hasTrackedShown: Boolean = false
    /**
     * This is true only while the fetch coroutine is suspended, so showPurchaseDialog shows the
     * wait toast only during loading.
     */
    private var isLoadingOffer: Boolean = false

    companion object {
        fun newInstance(trackSource: String?): NewUserOfferDialogFragment {
            return NewUserOfferDialogFragment().apply {
                arguments = Bundle().apply {
                    // reportTrackShown reads this key back. It is left out when null, so the
                    // tracker then receives null.
                    trackSource?.let { putString("track_source", it) }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The transparent window background means only the layout's own drawing is visible.
        return Dialog(requireContext(), theme).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogNewUserOfferBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onStart() {
        super.onStart()
        // This is set in onStart because the dialog window exists by then. It makes the dialog
        // fill the screen instead of wrapping its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps no longer dismiss the dialog. It closes only through the
        // close button, a successful payment, a retryable failure after becoming VIP, or a failed
        // load.
        isCancelable = false
        scaleOfferContent()
        // The strike-through flag is OR-ed in, so the existing paint flags are kept.
        requireBinding().tvOriginalPrice.paintFlags =
            requireBinding().tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        bindFirstBuyPointGood()
        playPag(requireBinding().pagRocket, "assets://new_user_offer_rocket.pag")
        playPag(requireBinding().pagPrice, "assets://new_user_offer_price.pag")
        CommonUtils.setSafeClickListener(requireBinding().ivClose) {
            dismiss()
        }
        CommonUtils.setSafeClickListener(requireBinding().ivOfferButton) {
            MembershipTracker.INSTANCE.trackFirstPurchaseClick()
            showPurchaseDialog()
        }
    }

    override fun onDestroyView() {
        binding?.pagRocket?.stop()
        binding?.pagPrice?.stop()
        binding = null
        super.onDestroyView()
    }

    private fun requireBinding(): DialogNewUserOfferBinding = requireNotNull(binding)

    // Shrinks the offer card to fit screens narrower than 390dp.
    private fun scaleOfferContent() {
        val density = resources.displayMetrics.density
        val screenWidthDp = resources.displayMetrics.widthPixels / density
        if (screenWidthDp >= 390f) {
            return
        }

        // The scale is (width − 70) / 320. For example, a 360dp screen gives 290 / 320 = 0.90625.
        // At the 390dp cutoff the formula gives exactly 1.0, so the scaling has no jump at the
        // boundary.
        val availableCardWidth = screenWidthDp - 70f
        // This guard stops widths of 70dp or less from producing a zero or negative scale.
        if (availableCardWidth <= 0f) {
            return
        }

        val scale = availableCardWidth / 320f
        requireBinding().flContent.scaleX = scale
        requireBinding().flContent.scaleY = scale
    }

    private fun playPag(pagView: PAGView, path: String) {
        pagView.setPath(path)
        // A repeat count of 1 plays each animation once.
        pagView.setRepeatCount(1)
        pagView.play()
    }

    private fun bindFirstBuyPointGood() {
        // The coroutine uses the view lifecycle scope, so it is cancelled when the view is
        // destroyed and does not reach requireBinding after the binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            isLoadingOffer = true
            // Only the first good is used. An empty list produces null, the same as a failure.
            val offer = runCatching {
                CommonMembershipAppLike.fetchFirstBuyPointGoods().firstOrNull()
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            isLoadingOffer = false
            offer ?: run {
                showLoadFailedToast()
                return@launch
            }

            offerGood = offer
            // The offer name is passed to the tracker as the product number.
            reportTrackShown(offer.name)
            requireBinding().tvProductName.text = offer.name
            requireBinding().tvOriginalPrice.text = buildOriginalPrice(offer)
            requireBinding().tvDesc.text = buildDescription(offer)
        }
    }

    private fun reportTrackShown(productNo: String?) {
        if (hasTrackedShown) {
            return
        }

        hasTrackedShown = true
        MembershipTracker.INSTANCE.trackFirstPurchaseExpose(
            arguments?.getString("track_source"),
            productNo
        )
    }

    private fun showPurchaseDialog() {
        // With no offer loaded, the tap does nothing except show a toast while loading is still
        // running. After a failed load the dialog is already being dismissed.
        val offer = offerGood ?: run {
            if (isLoadingOffer) {
                ToastUtils.showShortSafe(
                    AppContextHolder.getAppContext(),
                    ResourceUtils.getString(R.string.text_membership_newuserofferdialogfragment_toast_001)
                )
            }
            return
        }

        // The tracked top activity is preferred for the payment flow, and the host activity is
        // used only when no top activity is available.
        val topActivity = ActivityTaskManager.getInstance().topActivity ?: requireActivity()
        // This is taken before payment so the failure callback can tell whether the user became
        // VIP during the attempt.
        val isVipBeforePayment = isVipUser()
        CommonMembershipAppLike.payForGoods(
            topActivity,
            parentFragmentManager,
            offer,
            object : PurchaseListener {
                override fun onSuccess(successGoodId: Long) {
                    dismiss()
                }

                override fun onFailure(failureGoodId: Long, errCode: Int, errorMessage: String) {
                    // On a retryable error, if the user has become VIP since the payment started,
                    // the dialog closes without showing an error toast.
                    if (
                        MembershipAppLike.isRetryableErrorCode(errCode) &&
                        dismissIfVip(isVipBeforePayment)
                    ) {
                        return
                    }

                    // An empty error message produces no toast.
                    if (errorMessage.isNotEmpty()) {
                        ToastUtils.showShortSafe(AppContextHolder.getAppContext(), errorMessage)
                    }
                }
            }
        )
    }

    private fun isVipUser(): Boolean {
        val membershipAppLike = CommonMembershipAppLike
        // The user counts as VIP when the orders value reports isVip or the renew value is true. A
        // null value for either one counts as not VIP.
        return membershipAppLike.observeOrders().value?.isVip == true ||
            membershipAppLike.observeRenew().value == true
    }

    private fun dismissIfVip(isVipBeforePayment: Boolean): Boolean {
        // This returns true and dismisses only when the user was not VIP before payment and is VIP
        // now.
        if (isVipBeforePayment || !isVipUser()) {
            return false
        }

        dismiss()
        return true
    }

    private fun showLoadFailedToast() {
        ToastUtils.showShortSafe(
            AppContextHolder.getAppContext(),
            ResourceUtils.getString(R.string.membership_goods_load_failed)
        )
        dismiss()
    }

    private fun buildOriginalPrice(offer: MskGood): String {
        return ResourceUtils.getString(
            R.string.new_user_offer_original_price,
            formatPrice(offer.salePrice)
        )
    }

    private fun buildDescription(offer: MskGood): String {
        // A yearly period selects the first duration text, and every other period value selects
        // the second.
        val durationText = if (offer.subscriptionPeriod == GoodsSubscriptionPeriod.YEAR.value) {
            ResourceUtils.getString(R.string.text_membership_newuserofferdialogfragment_text_001)
        } else {
            ResourceUtils.getString(R.string.text_membership_newuserofferdialogfragment_text_002)
        }
        // The description combines the formatted sale price with the duration text chosen above.
        return ResourceUtils.getString(
            R.string.text_membership_newuserofferdialogfragment_text_003,
            formatPrice(offer.salePrice),
            durationText
        )
    }

    private fun formatPrice(priceInCents: Long): String {
        return PriceFormatter.formatPrice(priceInCents)
    }
}
