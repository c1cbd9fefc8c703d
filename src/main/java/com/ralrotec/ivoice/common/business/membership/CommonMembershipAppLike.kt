/*
 * Sends every membership, points and payment call to a MembershipService looked up from Koin on
 * first use, and falls back to fixed defaults when no service can be found. Each override reads
 * the lazily resolved delegate. If it is present, the call goes straight to it. If not, the call
 * returns an empty list, null, false, an empty config or an unchanging flow, and payment calls
 * report failure through their callback. The extra non-override functions only forward to the
 * overrides under other names or with default arguments. Dialog callbacks that must suspend are
 * launched on a MainScope this object owns.
 */
package com.ralrotec.ivoice.common.business.membership

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import character.MskGood
import character.PointsBalanceInfo
import character.PointsConversionPopupData
import character.PointsExpendPlan
import character.PricingConfig
import character.TimbreSelection
import callback.BooleanCallback
import callback.ClickAction
import com.ralrotec.ivoice.common.business.membership.model.FirstChargeOfferTrigger
import com.ralrotec.ivoice.common.business.membership.model.GoodsBizType
import com.ralrotec.ivoice.common.business.membership.model.GoodsRenewType
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.sdk.koin.KoinStarter
import com.ralrotec.ivoice.utils.logInfoWithTag
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import character.PointsMigrationPopup

object CommonMembershipAppLike : MembershipService {

    /**
     * The lookup runs once, on the first read of delegate. If the Koin call throws, runCatching
     * turns that into null and the lazy stores it without retrying, so a service registered after
     * that first read is never used by this object.
     */
    private val implLazy: Lazy<MembershipService?> = lazy {
        runCatching {
            KoinStarter.get<MembershipService>()
        }.getOrNull()
    }

    /**
     * 当 MembershipAppLike 未注入时返回的兜底 flow。
     */
    private val fallbackSharedFlow = MutableSharedFlow<MskGood?>(replay = 0, extraBufferCapacity = 1)
    /**
     * The fallback state flows start at null and nothing in this object writes to them. Without an
     * implementation, collectors see only that first null.
     */
    private val fallbackChargeFlow: MutableStateFlow<PricingConfig?> = MutableStateFlow(null)
    private val fallbackOrdersFlow: StateFlow<MSKVipHomeInfo?> = MutableStateFlow(null)
    private val fallbackEventsFlow: MutableStateFlow<PointsBalanceInfo?> = MutableStateFlow(null)
    private val fallbackRenewFlow: MutableStateFlow<Boolean?> = MutableStateFlow(null)

    /**
     * A custom getter, so the compiler cannot smart-cast it. Methods that need the service more
     * than once copy it into a local first.
     */
    private val delegate: MembershipService?
        get() = implLazy.value

    val instance: CommonMembershipAppLike
        get() = this

    override fun openVipCenter(context: Context) {
        delegate?.openVipCenter(context)
    }

    /**
     * Without an implementation the returned flow never emits: nothing here emits into the
     * fallback, and it has no replay.
     */
    override fun observeVipState(): SharedFlow<MskGood?> =
        delegate?.observeVipState() ?: fallbackSharedFlow.asSharedFlow()

    override fun payForGoods(
        activity: Activity,
        fragmentManager: FragmentManager,
        good: MskGood,
        purchaseCallback: TimbreSelection
    ): Boolean {
        // The local lets the compiler smart-cast it to non-null for the call below. delegate
        // itself cannot be smart-cast.
        val impl = delegate
        if (impl == null) {
            // No implementation injected: report the failure through the callback.
            purchaseCallback.onPayFail(-1L, -1, "MembershipAppLike not implemented")
            // The callback has already received onPayFail, so the caller gets both the callback
            // and this false result.
            return false
        }
        return impl.payForGoods(activity, fragmentManager, good, purchaseCallback)
    }

    override suspend fun fetchUserState() {
        delegate?.fetchUserState()
    }

    override fun clearCache() {
        delegate?.clearCache()
    }

    override suspend fun fetchNewVIPGoods(forceRefresh: Boolean): List<MskGood?> {
        // orEmpty turns a missing delegate into an empty list. Callers cannot tell this apart from
        // a delegate that really returned no goods.
        return delegate?.fetchNewVIPGoods(forceRefresh).orEmpty()
    }

    override suspend fun fetchPointsPackGoods(): List<MskGood?> {
        return delegate?.fetchPointsPackGoods().orEmpty()
    }

    override suspend fun fetchRechargeOptions(): Any? {
        return delegate?.fetchRechargeOptions()
    }

    /**
     * Without an implementation this returns a config with empty goods, TTS and timbre price lists
     * and an empty configVersion.
     */
    override suspend fun fetchPricingConfig(): PricingConfig {
        return delegate?.fetchPricingConfig() ?: PricingConfig(
            goodsPricing = emptyList(),
            ttsPricingTiers = emptyList(),
            timbrePriceLevels = emptyList(),
            configVersion = ""
        )
    }

    override suspend fun fetchFirstBuyPointGoods(): List<MskGood?> {
        return delegate?.fetchFirstBuyPointGoods().orEmpty()
    }

    override suspend fun launchPay(
        activity: Activity,
        goodsId: Long,
        payChannel: Int,
        payPluginUserId: String,
        callback: TimbreSelection
    ) {
        // This has no return value, so onPayFail is the only sign of failure when there is no
        // implementation.
        val impl = delegate
        if (impl == null) {
            callback.onPayFail(-1L, -1, "MembershipAppLike not implemented")
        } else {
            impl.launchPay(activity, goodsId, payChannel, payPluginUserId, callback)
        }
    }

    override fun navigateToMembershipPage(context: Context, source: String?) {
        delegate?.navigateToMembershipPage(context, source)
    }

    override fun navigateToMembershipPageFrom(
        context: Context,
        subscriptionPeriod: String,
        clsType: Int,
        recordData: String?
    ) {
        delegate?.navigateToMembershipPageFrom(context, subscriptionPeriod, clsType, recordData)
    }

    /**
     * These overloads pass null for source or recordData and then reach the delegate through the
     * overrides.
     */
    fun navigateToMembershipPage(context: Context) = navigateToMembershipPage(context, null)

    fun navigateToMembershipPageFrom(context: Context, subscriptionPeriod: String, clsType: Int) =
        navigateToMembershipPageFrom(context, subscriptionPeriod, clsType, null)

    override fun openPointsCenter(context: Context) {
        delegate?.openPointsCenter(context)
    }

    override fun openPointsHistory(context: Context) {
        delegate?.openPointsHistory(context)
    }

    override fun showUpgradeDialog(activity: FragmentActivity) {
        delegate?.showUpgradeDialog(activity)
    }

    override fun showPointsConversionDialog(
        fragmentManager: FragmentManager,
        popupData: PointsConversionPopupData?,
        onKnownClick: () -> Unit
    ) {
        delegate?.showPointsConversionDialog(fragmentManager, popupData, onKnownClick)
    }

    override fun observeEvents(): StateFlow<PointsBalanceInfo?> = delegate?.observeEvents() ?: fallbackEventsFlow

    override fun observeOrders(): StateFlow<MSKVipHomeInfo?> = delegate?.observeOrders() ?: fallbackOrdersFlow

    override fun observeRenew(): StateFlow<Boolean?> = delegate?.observeRenew() ?: fallbackRenewFlow

    override fun observeCharge(): StateFlow<PricingConfig?> = delegate?.observeCharge() ?: fallbackChargeFlow

    override suspend fun refreshPricingConfig(): PricingConfig {
        // With no delegate this falls through to fetchPricingConfig, which also finds none and
        // returns the empty PricingConfig.
        return delegate?.refreshPricingConfig() ?: fetchPricingConfig()
    }

    override suspend fun fetchExpireInfo() {
        delegate?.fetchExpireInfo()
    }

    // The home header's call forms: its points text, the refreshes on attach and the token entry.
    fun observePoints(): StateFlow<PointsBalanceInfo?> = observeEvents()

    /**
     * refreshMembership and refreshExpireInfo are aliases that suspend until the delegate's fetch
     * returns, or return at once when there is no delegate.
     */
    suspend fun refreshMembership() = fetchUserState()

    suspend fun refreshExpireInfo() = fetchExpireInfo()

    fun openMembershipPage(context: Context, source: String?) = navigateToMembershipPage(context, source)

    /** The membership page, where the cover page's 去开通 sends a user whose time ran out. */
    fun openVipPage(context: Context) = navigateToMembershipPage(context)

    /** Loads the membership goods, so that the header's first-charge entry can be decided. */
    suspend fun loadGoodsList() {
        // The returned list is dropped. Any effect of this call comes from the delegate's own
        // fetchNewVIPGoods with forceRefresh false.
        fetchNewVIPGoods(false)
    }

    /**
     * Fallbacks are a default MSKVipHomeInfo, a balance made of four "0" strings and a null, and
     * isVip false.
     */
    override suspend fun getVipHomeInfo() = delegate?.getVipHomeInfo() ?: com.ralrotec.ivoice.common.models.MSKVipHomeInfo()
    override suspend fun fetchPointsBalance() = delegate?.fetchPointsBalance() ?: PointsBalanceInfo("0","0","0","0", null)
    override suspend fun isVip() = delegate?.isVip() ?: false
    override fun showFirstChargeDialog(fragmentManager: FragmentManager, onKnownClick: () -> Unit) {
        delegate?.showFirstChargeDialog(fragmentManager, onKnownClick)
    }
    /**
     * The elvis to Unit gives the expression type Unit whether or not a delegate exists.
     */
    override fun trackFirstCharge(trigger: FirstChargeOfferTrigger) = delegate?.trackFirstCharge(trigger) ?: Unit

    override fun showPayDialog(
        fragmentManager: FragmentManager,
        source: String?,
        onPurchaseClick: (String) -> Unit,
        onDismiss: () -> Unit
    ) {
        delegate?.showPayDialog(fragmentManager, source, onPurchaseClick, onDismiss)
    }

    fun showPurchaseDialog(fragmentManager: FragmentManager, source: String?, onPurchaseClick: (String) -> Unit) {
        // Forwards to showPayDialog with an empty onDismiss.
        showPayDialog(fragmentManager, source, onPurchaseClick, { /* no-op */ })
    }

    override suspend fun getPointsExpendPlan(requiredPoints: Int): PointsExpendPlan {
        // The fallback plan always reports enough points, with currentPoints equal to the request.
        // For example, requiredPoints = 50 gives enough = true, requiredPoints = 50, currentPoints
        // = 50 and userType = 0. checkPointsEnoughOrShowInsufficient therefore returns true and
        // shows no dialog when there is no implementation.
        return delegate?.getPointsExpendPlan(requiredPoints)
            ?: PointsExpendPlan(
                enough = true,
                requiredPoints = requiredPoints,
                currentPoints = requiredPoints,
                userType = 0
            )
    }

    fun showPointsExpendDialog(
        fragmentManager: FragmentManager,
        pointsExpendPlan: PointsExpendPlan,
        navigateTo: String? = null,
        onPurchaseClick: (String) -> Unit = {}
    ) {
        // The trailing lambda is the onDismiss argument of showOfferDialog, so dismissing this
        // form does nothing.
        showOfferDialog(fragmentManager, pointsExpendPlan, navigateTo, onPurchaseClick) { /* no-op */ }
    }

    override fun showOfferDialog(
        fragmentManager: FragmentManager,
        pointsExpendPlan: PointsExpendPlan,
        navigateTo: String?,
        onPurchaseClick: (String) -> Unit,
        onDismiss: () -> Unit
    ) {
        delegate?.showOfferDialog(fragmentManager, pointsExpendPlan, navigateTo, onPurchaseClick, onDismiss)
    }

    override suspend fun fetchGoods(bizType: GoodsBizType, renewType: GoodsRenewType, autoCoupon: Boolean): List<MskGood?> {
        return delegate?.fetchGoods(bizType, renewType, autoCoupon).orEmpty()
    }

    /**
     * Builds the points plan first. If the plan is short, it shows the offer dialog and returns
     * false. Callers should continue with the paid action only on true.
     */
    suspend fun checkPointsEnoughOrShowInsufficient(
        fragmentManager: FragmentManager,
        requiredPoints: Int,
        source: String? = null,
        onPurchaseClick: (String) -> Unit = {},
        onDismiss: () -> Unit = {}
    ): Boolean {
        val plan = getPointsExpendPlan(requiredPoints)
        // getDialogStyle is called here only to build the log text. The tag and text have no
        // effect on the result.
        logInfoWithTag(
            "CloneTimbrePoints",
            "checkPointsEnoughOrShowInsufficient requiredPoints=$requiredPoints source=$source enough=${plan.enough} currentPoints=${plan.currentPoints} planRequired=${plan.requiredPoints} userType=${plan.userType} style=${plan.getDialogStyle()}"
        )
        return if (plan.enough) {
            true
        } else {
            // The source is passed as the offer dialog's navigateTo argument. onPurchaseClick and
            // onDismiss go through unchanged.
            showOfferDialog(fragmentManager, plan, source, onPurchaseClick, onDismiss)
            false
        }
    }

    override fun openRechargePage(context: Context) {
        delegate?.openRechargePage(context)
    }

    override fun navigateToMembershipPage(context: Context, source: String?, targetTab: Int, tabType: String?) {
        delegate?.navigateToMembershipPage(context, source, targetTab, tabType)
    }

    /**
     * The fallback uses type as the required points. For example, fetchPage(3) with no delegate
     * gives enough = true, requiredPoints = 3 and currentPoints = 3.
     */
    override suspend fun fetchPage(type: Int): PointsExpendPlan = delegate?.fetchPage(type) ?: getPointsExpendPlan(type)

    override suspend fun loadMembershipInfo(): Boolean = delegate?.loadMembershipInfo() ?: false

    override suspend fun fetchWalletBalance(): List<MskGood?> = delegate?.fetchWalletBalance().orEmpty()

    override suspend fun loadMembershipPlans(): Any? = delegate?.loadMembershipPlans()

    override suspend fun fetchCoupons(): Any? = delegate?.fetchCoupons()

    override suspend fun refreshBalance(): Any? = delegate?.refreshBalance()

    /**
     * Like payForGoods, this reports the failure through metadata.onPayFail when there is no
     * implementation, then returns null. Otherwise it returns whatever the delegate returns.
     */
    override suspend fun purchaseGoods(activity: Activity, goodsId: Long, payChannel: Int, appId: String?, metadata: TimbreSelection): Any? {
        val impl = delegate
        if (impl == null) {
            metadata.onPayFail(-1L, -1, "MembershipAppLike not implemented")
            return null
        }
        return impl.purchaseGoods(activity, goodsId, payChannel, appId, metadata)
    }

    override suspend fun checkVipStatus(): Any? = delegate?.checkVipStatus()

    /**
     * Forwards the same three arguments as fetchGoods. Without a delegate the result is an empty
     * list.
     */
    override suspend fun createOrder(goodsBizType: GoodsBizType, renewType: GoodsRenewType, isFirst: Boolean): List<MskGood?> =
        delegate?.createOrder(goodsBizType, renewType, isFirst).orEmpty()

    override fun showPayDialog(fragmentManager: FragmentManager, source: String?, callback: BooleanCallback, clickAction: ClickAction) {
        delegate?.showPayDialog(fragmentManager, source, callback, clickAction)
    }

    override fun showOfferDialog(
        fragmentManager: FragmentManager,
        plan: PointsExpendPlan,
        source: String?,
        callback: BooleanCallback,
        clickAction: ClickAction
    ) {
        delegate?.showOfferDialog(fragmentManager, plan, source, callback, clickAction)
    }

    override fun showFirstChargeDialog(fragmentManager: FragmentManager, callback: ClickAction) {
        delegate?.showFirstChargeDialog(fragmentManager, callback)
    }

    override fun showPurchaseDialog(fragmentManager: FragmentManager, planInfo: PointsConversionPopupData?, clickAction: ClickAction) {
        delegate?.showPurchaseDialog(fragmentManager, planInfo, clickAction)
    }

    override fun showMembershipTips(context: Context) {
        delegate?.showMembershipTips(context)
    }

    override fun openFreeTimePage(context: Context) {
        delegate?.openFreeTimePage(context)
    }

    /**
     * The add-on time packs on sale, from the goods service. A failed load throws; with no
     * implementation or no packs the list is empty and the sheet says so.
     */
    suspend fun getAddOnPackages(): List<goods.AddOnGood> =
        fetchGoods(GoodsBizType.SUPPLEMENT_PACKET, GoodsRenewType.ALL, false).filterNotNull().map {
            // Null goods are dropped before mapping. Each remaining good is copied into an
            // AddOnGood using its effectivePrice() rather than a stored price field. If fetchGoods
            // throws, the exception propagates to the caller.
            goods.AddOnGood(it.goodsId, it.name, it.effectivePrice(), it.unit, it.payChannels)
        }

    override fun showAddOnPackageSheet(activity: FragmentActivity, items: List<goods.AddOnGood>) {
        delegate?.showAddOnPackageSheet(activity, items)
    }

    override suspend fun fetchMigrationPopup(): PointsMigrationPopup? = delegate?.fetchMigrationPopup()

    override fun showLegacyUpgradeDialog(fragmentManager: FragmentManager, onKnownClick: () -> Unit) {
        delegate?.showLegacyUpgradeDialog(fragmentManager, onKnownClick)
    }

    /** The migration notice's forms whose acknowledgement refreshes data (a suspending call). */
    fun showPointsMigrationDialog(fragmentManager: FragmentManager, onKnownClick: suspend () -> Unit) {
        // The dialog's click callback is a plain function, so the suspending onKnownClick is
        // launched on scope. The click handler returns before that work finishes.
        showLegacyUpgradeDialog(fragmentManager) { scope.launch { onKnownClick() } }
    }

    fun showPointsMigrationPopup(fragmentManager: FragmentManager, popupData: PointsConversionPopupData?, onKnownClick: suspend () -> Unit) {
        // Same bridge as above, but over the points conversion dialog and its popup data.
        showPointsConversionDialog(fragmentManager, popupData) { scope.launch { onKnownClick() } }
    }

    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so one failed click job does not
     * cancel the others. Nothing here cancels the scope. Because this is an object property, it is
     * set up when the object is first used, before any dialog callback can run.
     */
    private val scope = MainScope()

    /**
     * These names all return the flow chosen at call time: the delegate's if present, otherwise
     * the fallback that stays null.
     */
    fun vipHomeInfoFlow(): StateFlow<MSKVipHomeInfo?> = observeOrders()

    fun vipHomeInfo(): StateFlow<MSKVipHomeInfo?> = observeOrders()

    fun pricingConfigFlow(): StateFlow<PricingConfig?> = observeCharge()

    val pricingConfigFlow: StateFlow<PricingConfig?>
        get() = observeCharge()

    /**
     * An alias for observeEvents. It is read once per call, so a caller keeps whichever flow
     * existed when it asked.
     */
    fun pointsBalanceFlow(): StateFlow<PointsBalanceInfo?> = observeEvents()

    /** The points balance under the name the Mine tab reads it by. */
    val pages: StateFlow<PointsBalanceInfo?>
        get() = observeEvents()

    /** The member's VIP flag as the home info carries it; null before the first fetch. */
    val vipStatusFlow: kotlinx.coroutines.flow.Flow<Boolean?>
        get() = kotlinx.coroutines.flow.flow { observeOrders().collect { emit(it?.isVip) } }
}
