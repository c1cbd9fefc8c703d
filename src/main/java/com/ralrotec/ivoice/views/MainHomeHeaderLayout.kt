/*
 * A home-page header view that inflates one of two layouts and, while attached to a window, keeps
 * its points text and first-charge entry in step with membership flows. The constructor reads a
 * boolean attribute to choose the layout and wires the two click targets. Attaching creates a
 * main-thread scope, restarts both collectors and loads goods, then expiry info. Detaching cancels
 * all of it. The legacy layout leaves binding unset, so every flow step is skipped for it.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.utils.isFastClick
import com.ralrotec.ivoice.utils.setSafeClickListener
import app.ui.binding.LinearImageBinding
import app.ui.binding.ListItemBinding
import density.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainHomeHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only on the non-legacy path, so reading it on a legacy header throws; the
     * isInitialized checks guard every use inside this class.
     */
    lateinit var binding: ListItemBinding
    /**
     * Built on first attach and nulled on detach, so each reattach gets a fresh scope.
     */
    private var scope: CoroutineScope? = null
    /**
     * Each job is cancelled before it is relaunched, so repeated attaches keep at most one
     * collector per flow.
     */
    private var job: Job? = null
    private var memberJob: Job? = null

    // Read once from the view attributes; decides which header layout is inflated.
    private val isFirstOpenLazy = lazy {
        readBooleanAttr(attrs)
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // 14dp top and 22dp bottom padding, converted to pixels.
        setPadding(0, DensityUtils.dpToPx(14f), 0, DensityUtils.dpToPx(22f))

        if (isLegacyLayout()) {
            LinearImageBinding.inflate(LayoutInflater.from(context), this)
        } else {
            binding = ListItemBinding.inflate(LayoutInflater.from(context), this)
            // Stays hidden until the orders flow emits and shouldShowFirstCharge returns true.
            binding.ivMemberFirstOpen.isVisible = false
            binding.ivMemberFirstOpen.setSafeClickListener(::onFirstOpenClick)
            binding.layoutTokenContainer.setSafeClickListener(::onTokenContainerClick)
        }
    }

    /**
     * The home page's set-up call. The views and their clicks are built in init, so a header
     * needs nothing more here.
     */
    fun initView() = Unit

    private fun onFirstOpenClick(view: View) {
        // A tap that isFastClick reports as too quick is dropped, so a double tap opens the
        // membership page once.
        if (view.isFastClick()) return
        CommonMembershipAppLike
            .navigateToMembershipPageFrom(
                view.context,
                GoodsSubscriptionPeriod.MONTH.value,
                1,
                "1"
            )
    }

    private fun onTokenContainerClick(view: View) {
        if (view.isFastClick()) return
        CommonMembershipAppLike.navigateToMembershipPage(view.context, "1")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isLegacyLayout() && this::binding.isInitialized) {

            if (scope == null) {
                // SupervisorJob keeps a failing child from cancelling its siblings; Main.immediate
                // keeps the collectors, which write to views, on the main thread.
                scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            }
            job?.cancel()
            job = scope?.launch {
                CommonMembershipAppLike.observeEvents().collectLatest {
                    // A null event or a null totalPoints both show "0".
                    binding.titleText.text = it?.totalPoints ?: "0"
                }
            }
            memberJob?.cancel()
            memberJob = scope?.launch {
                CommonMembershipAppLike.observeOrders().collectLatest {
                    binding.ivMemberFirstOpen.isVisible = shouldShowFirstCharge(it)
                }
            }
            // Runs on every attach, and fetchExpireInfo starts only after loadGoodsList returns; a failed goods load is
            // ignored, as the other callers of loadGoodsList do.
            scope?.launch {
                runCatching { CommonMembershipAppLike.loadGoodsList() }
                CommonMembershipAppLike.fetchExpireInfo()
            }
        }
    }

    // Logged-out users always see the entry; logged-in ones only as first-charge non-VIP.
    private fun shouldShowFirstCharge(info: MSKVipHomeInfo?): Boolean {
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
            return true
        }
        // Logged in with isFirstChargeUser true and isVip false gives true; isVip true gives
        // false; a null info or null flag gives false.
        return info?.isFirstChargeUser
            ?.let { it && !info.isVip }
            ?: false
    }

    fun isLegacyLayout(): Boolean {
        return isFirstOpenLazy.value
    }

    override fun onDetachedFromWindow() {
        // Mirrors the attach guard; a legacy header never created a scope, so there is nothing to
        // cancel.
        if (this::binding.isInitialized) {
            job?.cancel()
            job = null
            memberJob?.cancel()
            memberJob = null
            // Cancelling the scope also stops the unhandled goods and expiry-info coroutine.
            scope?.cancel()
            scope = null
        }
        super.onDetachedFromWindow()
    }
}
