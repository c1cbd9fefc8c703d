/*
 * Serves as the app-wide membership, points and payment entry point by implementing
 * MembershipService over five lazily created managers, opening pages and showing the purchase,
 * offer and notice dialogs. Most service calls go straight to one manager, and several names are
 * aliases of one another. A payment through payForGoods runs in this order: first the channel
 * sheet, then a coroutine in appScope, then payWithChannelSafely, and on success the good is
 * emitted to purchasedGoods before the caller's callback runs. The object keeps shared state for
 * the whole process: the managers, appScope, the purchase event flow and the first-charge
 * coordinator.
 */
package com.ralrotec.ivoice.membership

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.common.business.membership.MembershipService
import com.ralrotec.ivoice.common.business.membership.PriceFormatter
import com.ralrotec.ivoice.common.business.membership.model.GoodsBizType
import com.ralrotec.ivoice.common.business.membership.model.GoodsRenewType
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import com.ralrotec.ivoice.membership.activities.InviteCodeActivity
import com.ralrotec.ivoice.membership.activities.MembershipActivity
import com.ralrotec.ivoice.membership.dialog.AddOnPackageBottomSheetDialog
import com.ralrotec.ivoice.membership.dialog.PaymentDialog
import com.ralrotec.ivoice.membership.manager.MSKGoodDataProvider
import com.ralrotec.ivoice.membership.manager.MSKMemberManager
import com.ralrotec.ivoice.membership.manager.MSKPayManager
import com.ralrotec.ivoice.membership.manager.MSKPointsManager
import com.ralrotec.ivoice.membership.manager.MSKPricingConfigManager
import kotlinx.coroutines.flow.StateFlow
import character.MskGood
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import callback.BooleanCallback
import callback.ClickAction
import character.PointsBalanceInfo
import character.PointsConversionPopupData
import character.PointsExpendPlan
import character.PointsMigrationPopup
import character.PricingConfig
import character.TimbreSelection
import com.ralrotec.ivoice.common.business.membership.model.FirstChargeOfferTrigger
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.membership.activities.AutoRenewalActivity
import pointsdialog.InsufficientDialogConfig
import com.ralrotec.ivoice.membership.dialog.LegacyUpgradeDialog
import com.ralrotec.ivoice.membership.dialog.NewUserOfferDialogFragment
import com.ralrotec.ivoice.membership.dialog.PointsConversionDialog
import com.ralrotec.ivoice.membership.dialog.PointsPurchaseBottomSheetDialog
import com.ralrotec.ivoice.membership.manager.FirstChargeOfferCoordinator
import com.ralrotec.ivoice.user.views.points.PointsDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import androidx.lifecycle.lifecycleScope

/**
 * A Kotlin object is one instance per process, so every caller shares the managers, the scope and
 * the purchase event flow below.
 */
object MembershipAppLike : MembershipService {
    
    /**
     * Each lazy builds its manager on first read, using the default synchronized mode. The resolve
     * functions and the public properties read the same lazies, so they always return the same
     * instance.
     */
    private val memberManagerLazy = lazy { MSKMemberManager() }
    private val pointsManagerLazy = lazy { MSKPointsManager() }
    private val pricingConfigManagerLazy = lazy { MSKPricingConfigManager() }
    private val goodDataProviderLazy = lazy { MSKGoodDataProvider() }
    private val payManagerLazy = lazy { MSKPayManager() }

    /** The goods source, for the preload of the purchase sheets' goods. */
    fun resolveAccountProvider(): MSKGoodDataProvider = goodDataProviderLazy.value

    /** The VIP home info source. */
    fun resolveVipProvider(): MSKMemberManager = memberManagerLazy.value
    
    /**
     * Reading any of these properties creates its manager if it does not exist yet. Nothing here
     * releases or resets a manager.
     */
    val memberManager: MSKMemberManager get() = memberManagerLazy.value
    val pointsManager: MSKPointsManager get() = pointsManagerLazy.value
    val goodDataProvider: MSKGoodDataProvider get() = goodDataProviderLazy.value
    val payManager: MSKPayManager get() = payManagerLazy.value
    val pricingConfigManager: MSKPricingConfigManager get() = pricingConfigManagerLazy.value

    /**
     * Opens InviteCodeActivity and does nothing else. openVipCenter and openFreeTimePage both
     * route here.
     */
    fun initialize(context: Context) {
        val intent = Intent(context, InviteCodeActivity::class.java)

        // Starting an activity outside an activity context needs a new task
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
    
    /**
     * Adds the same new-task flag for non-Activity contexts as the private startActivity helper
     * further down.
     */
    fun openMembershipPage(context: Context) {
        val intent = Intent(context, MembershipActivity::class.java)

        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
    
    /**
     * Returns the same flow as observeRenew.
     */
    fun observeMembershipState(): StateFlow<Boolean?> {
        return memberManager.observeVipState()
    }
    
    /**
     * Returns the same flow as observeOrders, typed as Any? here.
     */
    fun observeMemberInfo(): StateFlow<Any?> {
        return memberManager.observeVipGoods()
    }
    
    suspend fun checkMembership(): Any? {
        return memberManager.getVipHomeInfo()
    }
    
    /**
     * Returns the result of memberManager.isVip() as Any?.
     */
    suspend fun queryOrderStatus(): Any? {
        return memberManager.isVip()
    }
    
    suspend fun refreshMemberData() {
        memberManager.refresh()
    }
    
    /** Purchased goods, one event a successful payment: readers refresh their records on it. */
    private val purchasedGoods = MutableSharedFlow<MskGood?>(replay = 0, extraBufferCapacity = 1)

    /**
     * Main.immediate runs a launched block at once when the caller is already on the main thread.
     * SupervisorJob keeps one failed child from cancelling the others. Nothing in this object
     * cancels the scope.
     */
    private val appScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Built on first use. Its getVipHomeInfo lambda wraps the call in runCatching, so a failed
     * fetch reaches the coordinator as null instead of an exception. Its showDialog lambda passes
     * the trigger's enum name to the offer dialog.
     */
    private val firstChargeOfferCoordinator by lazy {
        FirstChargeOfferCoordinator(
            getVipHomeInfo = { runCatching { getVipHomeInfo() }.getOrNull() },
            showDialog = { fragmentManager, trigger ->
                NewUserOfferDialogFragment.newInstance(trigger.name).show(fragmentManager, "NewUserOfferDialog")
            }
        )
    }

    /**
     * Hands out the same scope that payForGoods launches into.
     */
    fun getAppScope(): CoroutineScope = appScope

    /**
     * Codes after which the order may still have gone through (the result query failed, or the
     * payment SDK answered late): the data is refreshed before the failure is reported.
     */
    fun isRetryableErrorCode(errorCode: Int): Boolean = errorCode == -1 || errorCode == -5 || errorCode == -7

    /**
     * Each call has its own runCatching, so a failed member refresh does not skip the points
     * fetch. Neither failure reaches the caller.
     */
    suspend fun refreshAfterPurchase() {
        runCatching { memberManager.refresh() }
        runCatching { pointsManager.fetchPointsBalance() }
    }

    /**
     * Unlike refreshAfterPurchase, an exception from refresh reaches the caller.
     */
    suspend fun refreshMemberInfo() {
        memberManager.refresh()
    }

    fun vipHomeInfoFlow(): StateFlow<MSKVipHomeInfo?> = observeOrders()

    /**
     * Shared by the navigate and tips methods. Without NEW_TASK, starting from an application or
     * service context fails.
     */
    private fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun openVipCenter(context: Context) = initialize(context)

    /**
     * Goes through AutoRenewalActivity.start and not through the startActivity helper above.
     */
    override fun openRechargePage(context: Context) = AutoRenewalActivity.start(context)

    /**
     * Passes an empty tab type and tab 0, so only the source differs from the default page.
     */
    override fun navigateToMembershipPage(context: Context, source: String?) {
        startActivity(context, MembershipActivity.createIntent(context, "", 0, source))
    }

    /**
     * A null tabType becomes an empty string. For example, (null, 2) opens tab 2 with tab type "".
     */
    override fun navigateToMembershipPage(context: Context, source: String?, targetTab: Int, tabType: String?) {
        startActivity(context, MembershipActivity.createIntent(context, tabType ?: "", targetTab, source))
    }

    /**
     * The arguments fill the same createIntent slots as above: subscriptionPeriod takes the tab
     * type slot, clsType the tab index and recordData the source.
     */
    override fun navigateToMembershipPageFrom(context: Context, subscriptionPeriod: String, clsType: Int, recordData: String?) {
        startActivity(context, MembershipActivity.createIntent(context, subscriptionPeriod, clsType, recordData))
    }

    override fun openPointsCenter(context: Context) = navigateToMembershipPage(context, null)

    /**
     * openPointsHistory and showMembershipTips both open PointsDetailActivity.
     */
    override fun openPointsHistory(context: Context) = showMembershipTips(context)

    override fun showMembershipTips(context: Context) {
        startActivity(context, Intent(context, PointsDetailActivity::class.java))
    }

    /**
     * Emits purchased goods, not VIP state, and the view is read-only. With replay 0, a collector
     * sees only the purchases that happen while it collects.
     */
    override fun observeVipState(): SharedFlow<MskGood?> = purchasedGoods.asSharedFlow()

    override fun observeCharge(): StateFlow<PricingConfig?> = pricingConfigManager.configFlow

    override fun observeOrders(): StateFlow<MSKVipHomeInfo?> = memberManager.observeVipGoods()

    override fun observeRenew(): StateFlow<Boolean?> = memberManager.observeVipState()

    override fun observeEvents(): StateFlow<PointsBalanceInfo?> = pointsManager.observeSongs()

    /**
     * Calls the points manager's clearSongCache. showUpgradeDialog also uses it as the handler for
     * acknowledging the notice.
     */
    override fun clearCache() {
        pointsManager.clearSongCache()
    }

    /**
     * The type value goes through as the required point count.
     */
    override suspend fun fetchPage(type: Int): PointsExpendPlan = getPointsExpendPlan(type)

    /** Refreshes the member state that the pages observe (a failed call keeps the last state). */
    override suspend fun loadMembershipInfo(): Boolean {
        // An exception from refresh reaches the caller. The comparison with true makes a null
        // (unknown) state count as not VIP.
        memberManager.refresh()
        return memberManager.observeVipState().value == true
    }

    override suspend fun fetchWalletBalance(): List<MskGood> = fetchFirstBuyPointGoods()

    /**
     * Passing false means the goods are not limited to the VIP-only set.
     */
    override suspend fun loadMembershipPlans(): List<MskGood> = fetchNewVIPGoods(false)

    override suspend fun fetchCoupons(): List<MskGood> = fetchPointsPackGoods()

    override suspend fun refreshBalance(): PointsBalanceInfo = pointsManager.fetchPointsBalance()

    /**
     * The member refresh runs first and is not guarded, so if it throws, the points fetch never
     * runs. A failure of the points fetch itself is swallowed.
     */
    override suspend fun fetchUserState() {
        memberManager.refresh()
        runCatching { pointsManager.fetchPointsBalance() }
    }

    /**
     * Does the same work as refreshMemberInfo.
     */
    override suspend fun fetchExpireInfo() {
        memberManager.refresh()
    }

    override suspend fun checkVipStatus(): Boolean = isVip()

    override suspend fun getVipHomeInfo(): MSKVipHomeInfo = memberManager.getVipHomeInfo()

    override suspend fun isVip(): Boolean = memberManager.isVip()

    override suspend fun fetchNewVIPGoods(vipOnly: Boolean): List<MskGood> = goodDataProvider.fetchNewVIPGoods(vipOnly)

    override suspend fun fetchRechargeOptions(): List<MskGood> = fetchPointsPackGoods()

    /**
     * Points pack goods of every renew type, without automatic coupons. fetchCoupons and
     * fetchRechargeOptions both return this list.
     */
    override suspend fun fetchPointsPackGoods(): List<MskGood> =
        goodDataProvider.fetchGoods(GoodsBizType.POINTS_PACK, GoodsRenewType.ALL, false)

    override suspend fun fetchFirstBuyPointGoods(): List<MskGood> = goodDataProvider.fetchFirstBuyPointGoods()

    override suspend fun fetchGoods(bizType: GoodsBizType, renewType: GoodsRenewType, autoCoupon: Boolean): List<MskGood> =
        goodDataProvider.fetchGoods(bizType, renewType, autoCoupon)

    /**
     * Fetches goods and places no order here. autoRenew goes into fetchGoods' autoCoupon slot.
     */
    override suspend fun createOrder(bizType: GoodsBizType, renewType: GoodsRenewType, autoRenew: Boolean): List<MskGood> =
        fetchGoods(bizType, renewType, autoRenew)

    override suspend fun fetchPricingConfig(): PricingConfig? = pricingConfigManager.fetchPricingConfig()

    override suspend fun refreshPricingConfig(): PricingConfig? = pricingConfigManager.refreshPricingConfig()

    override suspend fun fetchPointsBalance(): PointsBalanceInfo = pointsManager.fetchPointsBalance()

    override suspend fun getPointsExpendPlan(requiredPoints: Int): PointsExpendPlan = pointsManager.getPointsExpendPlan(requiredPoints)

    /**
     * Delegates to checkAndMigratePointsIfNeeded. A null result means there is no popup to show.
     */
    override suspend fun fetchMigrationPopup(): PointsMigrationPopup? = pointsManager.checkAndMigratePointsIfNeeded()

    /**
     * Places the order and pays it: payChannel is the goods type the order takes, appId the pay
     * channel's code (WX, ALIPAY). The result reaches metadata after the data is refreshed.
     */
    override suspend fun purchaseGoods(activity: Activity, goodsId: Long, payChannel: Int, appId: String?, metadata: TimbreSelection): Any? {
        // A null appId becomes an empty string. The caller's callback is wrapped twice, first in
        // WithPurchaseRefreshCallback and then in PayCallbackAdapter. The function returns Unit as
        // soon as launchExport returns, so its return value carries no pay result.
        payManager.launchExport(activity, goodsId, payChannel, appId ?: "", PayCallbackAdapter(WithPurchaseRefreshCallback(metadata)))
        return Unit
    }

    /**
     * payPluginUserId goes into purchaseGoods' appId slot.
     */
    override suspend fun launchPay(activity: Activity, goodsId: Long, payChannel: Int, payPluginUserId: String, callback: TimbreSelection) {
        purchaseGoods(activity, goodsId, payChannel, payPluginUserId, callback)
    }

    /**
     * Shows the pay channel sheet for the good; the chosen channel pays it. False when the good
     * offers no channel that the app knows.
     */
    override fun payForGoods(activity: Activity, fragmentManager: FragmentManager, charGoodInfo: MskGood, payPopupFragmentParams: TimbreSelection): Boolean {
        // This check repeats the one inside showPaymentBottomSheet, so a true return means the
        // sheet was asked to show.
        if (PaymentChannel.parseChannels(charGoodInfo.payChannels).isEmpty()) {
            return false
        }
        showPaymentBottomSheet(fragmentManager, charGoodInfo) { channel ->
            appScope.launch {
                payWithChannelSafely(activity, charGoodInfo, channel, object : TimbreSelection {
                    override fun onPaySuccess(orderId: Long) {
                        // The good is emitted before the caller hears of success. The tryEmit
                        // result is ignored: with no collector the event is dropped, and it fails
                        // only when a slow collector holds the one buffer slot.
                        purchasedGoods.tryEmit(charGoodInfo)
                        payPopupFragmentParams.onPaySuccess(orderId)
                    }

                    override fun onPayFail(orderId: Long, errCode: Int, errorMessage: String) {
                        payPopupFragmentParams.onPayFail(orderId, errCode, errorMessage)
                    }
                })
            }
        }
        return true
    }

    override fun showPayDialog(fragmentManager: FragmentManager, source: String?, callback: BooleanCallback, clickAction: ClickAction) {
        // Wraps the callback types in lambdas, which selects the lambda overload below.
        showPayDialog(fragmentManager, source, { callback(it) }, { clickAction() })
    }

    override fun showPayDialog(fragmentManager: FragmentManager, source: String?, onPurchaseClick: (String) -> Unit, onDismiss: () -> Unit) {
        // Uses the same fragment tag as showOfferDialog, so fragment lookups cannot tell the two
        // apart.
        PointsPurchaseBottomSheetDialog.create().apply {
            setSourceTag(source)
            setPurchaseListener(onPurchaseClick)
            setOnDismissListener(onDismiss)
        }.show(fragmentManager, "PointsPurchaseBottomSheetDialog")
    }

    override fun showOfferDialog(fragmentManager: FragmentManager, plan: PointsExpendPlan, source: String?, callback: BooleanCallback, clickAction: ClickAction) {
        showOfferDialog(fragmentManager, plan, source, { callback(it) }, { clickAction() })
    }

    /**
     * The plan's numbers go straight into the sheet. For example, currentPoints 30 and
     * requiredPoints 100 show 30 available against 100 to consume. navigateTo serves as both the
     * source tag and the exposure source.
     */
    override fun showOfferDialog(fragmentManager: FragmentManager, plan: PointsExpendPlan, navigateTo: String?, onPurchaseClick: (String) -> Unit, onDismiss: () -> Unit) {
        PointsPurchaseBottomSheetDialog.create().apply {
            setSourceTag(navigateTo)
            setInsufficientConfig(
                InsufficientDialogConfig(
                    style = plan.getDialogStyle(),
                    availablePoints = plan.currentPoints,
                    consumePoints = plan.requiredPoints,
                    exposeSource = navigateTo
                )
            )
            setPurchaseListener(onPurchaseClick)
            setOnDismissListener(onDismiss)
        }.show(fragmentManager, "PointsPurchaseBottomSheetDialog")
    }

    override fun showFirstChargeDialog(fragmentManager: FragmentManager, callback: ClickAction) {
        showFirstChargeDialog(fragmentManager) { callback() }
    }

    override fun showFirstChargeDialog(fragmentManager: FragmentManager, onKnownClick: () -> Unit) {
        // The listener runs on the dialog's onDestroy, so every way of closing it calls
        // onKnownClick, and so does a destroy caused by a configuration change. The observer is
        // added before show.
        NewUserOfferDialogFragment.newInstance(null).apply {
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) = onKnownClick()
            })
        }.show(fragmentManager, "NewUserOfferDialog")
    }

    /**
     * On a page's resume: a logged-in legacy user whose points migration is due (popup type 1) sees
     * the notice once; acknowledging it settles the migration record.
     */
    override fun showUpgradeDialog(activity: FragmentActivity) {
        // Logged-out users cause no fetch.
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()) return
        // lifecycleScope cancels the fetch if the activity is destroyed first.
        activity.lifecycleScope.launch {
            val popup = fetchMigrationPopup() ?: return@launch
            val fm = activity.supportFragmentManager
            // isStateSaved prevents a fragment transaction after the state is saved, which show()
            // would reject. The tag lookup keeps repeated resumes from stacking a second notice.
            if (popup.popupType != 1 || fm.isStateSaved || fm.findFragmentByTag("LegacyUpgradeDialog") != null) return@launch
            showLegacyUpgradeDialog(fm) { clearCache() }
        }
    }

    /** The legacy user's notice (popup type 1): membership time became points. */
    override fun showLegacyUpgradeDialog(fragmentManager: FragmentManager, onKnownClick: () -> Unit) {
        // Uses the tag that showUpgradeDialog checks before showing, which is how it avoids
        // duplicates.
        LegacyUpgradeDialog.create().setKnownListener(onKnownClick).show(fragmentManager, "LegacyUpgradeDialog")
    }

    override fun showPurchaseDialog(fragmentManager: FragmentManager, planInfo: PointsConversionPopupData?, clickAction: ClickAction) {
        showPointsConversionDialog(fragmentManager, planInfo) { clickAction() }
    }

    override fun showPointsConversionDialog(fragmentManager: FragmentManager, popupData: PointsConversionPopupData?, onKnownClick: () -> Unit) {
        // A null popupData is passed on to the dialog unchanged.
        PointsConversionDialog.newInstance(popupData)
            .setOnConfirmListener { onKnownClick() }
            .show(fragmentManager, "PointsConversionDialog")
    }

    override fun trackFirstCharge(trigger: FirstChargeOfferTrigger) {
        // Only records the trigger. The coordinator shows the dialog later through its showDialog
        // lambda.
        firstChargeOfferCoordinator.recordTrigger(trigger)
    }

    /** Shows the first-charge offer that a trigger left pending, once this activity can show it. */
    fun onFirstChargeOfferTrigger(activity: FragmentActivity) {
        firstChargeOfferCoordinator.retryPendingShow(activity)
    }
    
    /** The free time page is the invite code page, as initialize opens it. */
    override fun openFreeTimePage(context: Context) = initialize(context)

    /** With no packs only a notice shows; the sheet pays by itself and tells the outcome. */
    override fun showAddOnPackageSheet(activity: FragmentActivity, items: List<goods.AddOnGood>) {
        // An empty list shows only a short toast, and no sheet is created.
        if (items.isEmpty()) {
            android.widget.Toast.makeText(activity, "暂无加油包商品", android.widget.Toast.LENGTH_SHORT).show()
            return
        }
        createAddOnSheet(items).apply {
            // A success shows the success text. A failure shows the sheet's message, or a default
            // text when the message is null.
            setPaymentListener { success, message ->
                val text = if (success) "购买成功" else message ?: "购买失败"
                android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_SHORT).show()
            }
        }.showSheet(activity.supportFragmentManager, "AddOnPackageBottomSheetDialog")
    }

    /** The add-on pack sheet over the given packs; the caller sets its purchase handler. */
    fun createAddOnSheet(goods: List<goods.AddOnGood>): AddOnPackageBottomSheetDialog =
        AddOnPackageBottomSheetDialog.newInstance(goods)

    /** The pay channel sheet for an add-on pack; the chosen channel goes to onPaymentConfirmed. */
    fun showAddOnPayment(
        fragmentManager: FragmentManager,
        good: goods.AddOnGood,
        onPaymentConfirmed: (PaymentChannel) -> Unit
    ) {
        // Unlike showPaymentBottomSheet, the price text comes from PriceFormatter, and the
        // channels are passed without an emptiness check.
        PaymentDialog.newInstance().run {
            setTitleAndPrice(good.name, PriceFormatter.formatPrice(good.priceCents))
            setChannels(good.channels)
            setListener { onPaymentConfirmed(it) }
            show(fragmentManager, "PaymentBottomSheetDialog")
        }
    }

    /**
     * Returns silently when the good's channels parse to an empty list. payForGoods checks the
     * same condition first so that it can report false.
     */
    fun showPaymentBottomSheet(
        fragmentManager: FragmentManager,
        selectedGood: MskGood,
        onPaymentConfirmed: (PaymentChannel) -> Unit
    ) {
        val paymentChannels = PaymentChannel.parseChannels(selectedGood.payChannels)
        if (paymentChannels.isEmpty()) {
            return
        }
        // Price is stored in hundredths; whole amounts are shown without decimals
        val price = selectedGood.salePrice / 100.0
        // Whole amounts of one or more show no decimals, all others keep two. For example, 500
        // gives "5", 1250 gives "12.50" and 99 gives "0.99". format uses the default locale, so
        // the decimal separator can be a comma.
        val priceDisplay = if (price >= 1 && price % 1.0 == 0.0) "%.0f".format(price) else "%.2f".format(price)

        PaymentDialog.newInstance().run {
            // The title and the formatted price text set the sheet's header.
            setTitleAndPrice(selectedGood.name,priceDisplay)
            // The raw payChannels value is passed to the sheet. The parsed list above is used only
            // for the emptiness check.
            setChannels(selectedGood.payChannels)
            setListener{ onPaymentConfirmed(it) }
            // Uses the same tag as showAddOnPayment, so both sheets share one fragment name.
            show(fragmentManager, "PaymentBottomSheetDialog")
        }
    }
}
