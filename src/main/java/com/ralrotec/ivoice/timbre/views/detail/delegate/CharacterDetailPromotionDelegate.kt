/*
 * Drives the first-charge membership banner on the character detail screen. initialize() runs
 * once: it hides the banner, wires the subscribe and close clicks, paints the gradient labels and
 * loads the looping rocket animation. It then collects the membership orders flow, and each value
 * decides whether the banner and its animation are shown. Closing the banner stores a preference
 * flag, which keeps it hidden from then on. onDestroy stops the animation and reports a
 * first-charge exit event when the activity is really finishing.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.click.ClickReporter
import app.timbre.binding.UnlockBannerBinding
import app.ui.presenter.ActivityPresenter
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.model.FirstChargeOfferTrigger
import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.timbre.views.CharacterDetailActivity
import com.ralrotec.ivoice.utils.bindFlowWithState
import com.ralrotec.ivoice.utils.checkLoginForActivity
import com.ralrotec.ivoice.utils.setSafeClickListener
import kotlinx.coroutines.launch
import prefs.PreferenceStore

internal class CharacterDetailPromotionDelegate(
    private val activity: CharacterDetailActivity,
    private val binding: UnlockBannerBinding,
) : ActivityPresenter(activity) {
    
    /**
     * Guards initialize() so a second call cannot add click listeners, layout listeners or a
     * second orders collector.
     */
    private var initialized = false
    /**
     * Keeps the exit event to at most one report for this delegate.
     */
    private var exitTracked = false
    
    override fun onDestroy() {
        binding.bannerRocketPag.stop()
        // A configuration change also destroys the activity, but it does not count as leaving the
        // screen, so it is not tracked.
        if (!exitTracked && activity.isFinishing && !activity.isChangingConfigurations) {
            exitTracked = true
            CommonMembershipAppLike.instance.trackFirstCharge(FirstChargeOfferTrigger.TIMBRE_DETAIL_EXIT)
        }
        super.onDestroy()
    }
    
    fun initialize() {
        if (initialized) return
        initialized = true
        // Stays hidden until the first orders value has been checked, so users who should not see
        // it never get a brief flash of it.
        binding.root.isGone = true
        binding.root.setSafeClickListener(block = ::onSubscribeClick)
        binding.closeView.setOnClickListener { onDismissClick(it) }
        binding.tvLimitedDiscount.setBoldType(2)
        binding.tvPrice.applyGradient(
            startColor = -3005696, endColor = -46028,
            vertical = true,
        )
        binding.tvLimitedDiscount.applyGradient(
            startColor = -2153956,
            endColor = -38067,
            vertical = false,
        )
        binding.bannerRocketPag.setPath("assets://timbre_detail_first_offer_rocket.pag")
        binding.bannerRocketPag.setRepeatCount(Int.MAX_VALUE)
        // Each orders value collected under Lifecycle.State.STARTED reruns the visibility check.
        activity.bindFlowWithState(
            CommonMembershipAppLike.instance.observeOrders(), Lifecycle.State.STARTED,
        ) { updateBannerVisibility(it) }
        // Launched in the activity's lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        activity.lifecycleScope.launch { CommonMembershipAppLike.instance.fetchExpireInfo() }
    }
    
    // Shown unless dismissed before; logged-in users only see it as first-charge non-members.
    private fun updateBannerVisibility(vipInfo: MSKVipHomeInfo?) {
        // The dismissed flag is checked first and short-circuits the login check. Examples when
        // not dismissed: a logged-out user sees the banner; a logged-in user with null info does
        // not; a first-charge user who is already VIP does not.
        val shouldShow = !PreferenceStore.getBoolean(TIMBRE_DETAIL_NEW_MEMBER_PROMO_BANNER_DISMISSED, false) && run {
            val isLoggedIn = CommonUserAppLike.getUserProvider().isLoggedIn()
            !isLoggedIn || (vipInfo?.isFirstChargeUser == true && !vipInfo.isVip)
        }
        binding.root.isVisible = shouldShow
        // The animation plays only while the banner is visible, so a hidden banner does not keep
        // animating.
        if (shouldShow) {
            binding.bannerRocketPag.play()
        } else {
            binding.bannerRocketPag.stop()
        }
    }
    
    private fun onSubscribeClick(view: View) {
        if (activity.checkLoginForActivity()) return
        CommonMembershipAppLike.instance.navigateToMembershipPageFrom(
            activity, GoodsSubscriptionPeriod.MONTH.value, 1, "5",
        )
    }
    
    private fun onDismissClick(view: View) {
        ClickReporter.setPendingView(view)
        // The flag is persisted, so every later orders value also evaluates to hidden.
        PreferenceStore.putBoolean(TIMBRE_DETAIL_NEW_MEMBER_PROMO_BANNER_DISMISSED, true)
        // Null is enough here because the stored flag alone forces the banner hidden, and this
        // call also stops the animation.
        updateBannerVisibility(null)
        ClickReporter.reportPendingClick(0)
    }
    
    // The text width is only known after layout, so the gradient waits for a layout pass if needed.
    fun TextView.applyGradient(@ColorInt startColor: Int, @ColorInt endColor: Int, vertical: Boolean) {
        // Before layout, or while a layout is pending, the width and height may be zero or out of
        // date.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(LayoutGradientListener(this, vertical, startColor, endColor))
            return
        }
        // A vertical gradient runs from y=0 to the view height. A horizontal one runs from x=0 to
        // the measured text width, clamped to [1, width]. For example, text measuring 180px in a
        // 120px view ends at 120, and empty text ends at 1 rather than 0.
        paint.shader = LinearGradient(
            0f, 0f, if (vertical) 0f else paint.measureText(text.toString()).coerceIn(1f, width.toFloat().coerceAtLeast(1f)),
            if (vertical) height.toFloat() else 0f, startColor, endColor,
            Shader.TileMode.CLAMP,
        )
        invalidate()
    }
    
    class LayoutGradientListener(
        private val textView: TextView, private val vertical: Boolean,
        @ColorInt private val startColor: Int, @ColorInt private val endColor: Int,
    ) : View.OnLayoutChangeListener {
        
        override fun onLayoutChange(
            view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            // The listener removes itself, so the gradient is computed only on the first layout;
            // later resizes keep that shader.
            view.removeOnLayoutChangeListener(this)
            val textWidth = textView.paint.measureText(textView.text.toString()).coerceIn(1f, view.width.toFloat().coerceAtLeast(1f))
            textView.paint.shader = LinearGradient(
                0f, 0f, if (vertical) 0f else textWidth, if (vertical) view.height.toFloat() else 0f,
                startColor, endColor, Shader.TileMode.CLAMP,
            )
            textView.invalidate()
        }
    }
    
    companion object {
        /**
         * One key is shared by the read in updateBannerVisibility and the write in onDismissClick.
         */
        private const val TIMBRE_DETAIL_NEW_MEMBER_PROMO_BANNER_DISMISSED = "pref_timbre_detail_new_member_promo_banner_dismissed"
    }
}

// The binding's views under the names of their view ids, which this file reads them by.
private val UnlockBannerBinding.tvLimitedDiscount get() = limitedDiscountLabel
private val UnlockBannerBinding.tvPrice get() = priceLabel
