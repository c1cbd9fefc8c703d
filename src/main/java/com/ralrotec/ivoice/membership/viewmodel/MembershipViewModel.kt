/*
 * Backs the membership purchase page: one MembershipPageData flow carries the loading flag,
 * benefits, masked phone, VIP header text, plans, selected period and plan, and add-on goods,
 * while separate flows carry the latest payment result and an in-payment flag. The init coroutine
 * fills benefits, refreshes member info, loads VIP goods and then add-ons, in that order, before
 * clearing isLoading. Fetched goods become MembershipPlan objects in goodsList, and
 * updateGoodsSelection filters them by the selected period and marks one as selected. VIP info
 * picks a default period and level until the user chooses a plan or period. Payment callbacks
 * clear the in-payment flag, publish a PaymentResult and, on success, reload member info and
 * goods.
 */
package com.ralrotec.ivoice.membership.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import character.MskGood
import character.TimbreSelection
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import com.ralrotec.ivoice.membership.payWithChannelSafely
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.PriceFormatter
import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.logDebug
import com.ralrotec.ivoice.utils.logWarn
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 会员页 ViewModel。
 *
 * 负责聚合会员等级、新版商品列表、选中档位和列表展示数据。
 */
class MembershipViewModel : ViewModel() {

    companion object

    /**
     * Starts with isLoading true, so the page shows loading until the init coroutine's finally
     * block clears it.
     */
    private val _uiState = MutableStateFlow(
        MembershipPageData(
            isLoading = true,
        )
    )

    /**
     * 页面展示状态。
     *
     * 商品加载和VIP状态都汇总到该Flow。
     */
    val uiStateFlow: StateFlow<MembershipPageData> = _uiState

    /**
     * Null means no result to show. onPaymentSuccess and onPaymentFailed set it, and
     * clearPurchaseResult sets it back to null.
     */
    private val _paymentState = MutableStateFlow<PaymentResult?>(null)

    val paymentStateFlow: StateFlow<PaymentResult?> = _paymentState

    /**
     * Holds the latest refreshOnResume job so that the next refresh can wait for it to finish.
     */
    private var refreshJob: Job? = null

    /**
     * Holds converted plans for every period. The plans list in uiState is only the subset for the
     * selected period, and it is rebuilt from this list on every selection change.
     */
    var goodsList: List<MembershipPlan> = emptyList()
        private set

    // 当前选中的VIP档位等级
    var selectedVipLevel: Int = 2
        private set

    /**
     * Becomes true in applySubscriptionSelection, selectPlan and selectSubscriptionPeriod, and
     * nothing in this class sets it back to false, so VIP-based auto-selection stops for the rest
     * of the ViewModel's life.
     */
    private var planSelectedByUser: Boolean = false

    init { /* 初始化顺序：先注册流监听，再初始化权益列表，然后刷新会员信息并加载商品 */
        // Starts collecting first, so the header text and vipHomeInfo update independently of the
        // sequential loading below.
        observeVipHomeInfoChanges()

        // The steps run one after another in a single coroutine. Member info is refreshed before
        // the goods load, whose auto-selection reads MembershipAppLike.observeOrders().value.
        viewModelScope.launch {
            try {
                initBenefitList()
                refreshMemberInfoSilently()
                loadNewVipGoods(forceRefresh = true)
                loadAddOnGoods()
            } finally {
                _uiState.value = _uiState.value.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * 使用指定的自动选档结果更新页面状态。
     *
     * 一旦用户手动选过档位，这里直接返回 false，不会再改选中项。
     *
     * @return 账期或档位是否发生变化。
     */
    fun applyVipHomeInfo(info: MSKVipHomeInfo?): Boolean {
        // Once the user has chosen, the VIP info no longer moves the selection.
        if (planSelectedByUser) {
            return false
        }
        // Example: a member with renewPeriodType 2 and vipLevel 1 yields the yearly period and
        // level 2.
        val renewPeriod = resolveRenewPeriod(info)
        val recommendedLevel = resolveVipLevel(info)
        val currentUiState = _uiState.value
        // Computed before either value is written, so the result reports whether the period or the
        // level actually moved.
        val changed = currentUiState.selectedSubscriptionPeriod != renewPeriod ||
            selectedVipLevel != recommendedLevel
        selectedVipLevel = recommendedLevel
        // Only the period is written here, and no plan is reselected. loadNewVipGoods calls
        // updateGoodsSelection right afterwards.
        if (currentUiState.selectedSubscriptionPeriod != renewPeriod) {
            _uiState.value = currentUiState.copy(
                selectedSubscriptionPeriod = renewPeriod
            )
        }
        return changed
    }

    /**
     * 外部直接告知当前选中的账期与档位。
     *
     * 这里会把账期写入页面状态，并同步 `selectedVipLevel`，避免后续只改档位时账期被错误回退。
     *
     * @param subscriptionPeriod 账期，仅接受包月或包年。
     * @param vipLevel 档位等级，仅接受 1~3。
     */
    fun applySubscriptionSelection(subscriptionPeriod: String?, vipLevel: Int) {
        // Any string other than the month or year value becomes null, and the current period is
        // then kept.
        val validPeriod = subscriptionPeriod?.takeIf {
            it == GoodsSubscriptionPeriod.MONTH.value || it == GoodsSubscriptionPeriod.YEAR.value
        }
        // A level outside 1..3 becomes null and leaves selectedVipLevel unchanged.
        val validVipLevel = vipLevel.takeIf { it in 1..3 }
        // When both values are invalid, nothing changes and the user-selection flag stays as it
        // was.
        if (validPeriod == null && validVipLevel == null) {
            return
        }

        planSelectedByUser = true
        validVipLevel?.let { selectedVipLevel = it }
        _uiState.value = _uiState.value.copy(
            selectedSubscriptionPeriod = validPeriod
                ?: _uiState.value.selectedSubscriptionPeriod
        )
        // The current selectedPlanId is tried before the level. If that plan is in the new
        // period's list, it stays selected and its level overwrites selectedVipLevel.
        updateGoodsSelection()
    }

    /**
     * 格式化金额并返回前端展示所需的字符串结果。
     *
     * @param price 商品价格，单位为分。
     *
     * @return 格式化后的金额文案。
     */
    fun formatPrice(price: Long): String {
        return PriceFormatter.formatPrice(price)
    }

    /**
     * 返回当前选中的新版商品对象。
     */
    fun getSelectedProduct(): MskGood? {
        // Null when no plan in the displayed list is marked selected, for example while plans is
        // empty.
        return getSelectedPlan()?.sourceGood
    }

    /**
     * 返回当前界面上已选中的统一商品模型。
     */
    fun getSelectedPlan(): MembershipPlan? {
        return _uiState.value.plans.firstOrNull { it.isSelected }
    }

    /**
     * 支付失败回调。
     */
    fun onPaymentFailed(orderNo: Long, errorCode: Int, errorMessage: String) {
        // Retryable codes show a fixed localized message, and all other codes pass the given
        // errorMessage through.
        val resolvedMessage = if (com.ralrotec.ivoice.membership.MembershipAppLike.isRetryableErrorCode(errorCode)) {
            ResourceUtils.getString(R.string.text_membership_mskpaymanager_text_007)
        } else {
            errorMessage
        }
        _paymentState.value = PaymentResult(
            success = false,
            orderNo = orderNo,
            errorCode = errorCode,
            errorMessage = resolvedMessage
        )
    }

    /**
     * 支付成功回调。
     * 刷新会员信息并重新加载商品列表。
     */
    fun onPaymentSuccess(orderNo: Long) {
        // The result is published before the reload starts, so observers see it immediately.
        _paymentState.value = PaymentResult(
            success = true,
            orderNo = orderNo
        )
        // Member info is refreshed before the goods reload in the same coroutine, outside
        // refreshJob.
        viewModelScope.launch {
            refreshMemberInfoSilently()
            loadNewVipGoods(forceRefresh = true)
        }
    }


    /**
     * 判断会员信息是否为会员状态。
     *
     * @param info 会员信息。
     *
     * @return 判断结果。
     */
    fun isVipMember(info: MSKVipHomeInfo?): Boolean {
        // A null info counts as not a member.
        return info?.isVip == true
    }
    /**
     * Builds eight fixed benefit entries and reads the profile's current value once, so a later
     * profile change appears only if this method runs again.
     */
    fun initBenefitList() {

        val privilegeList = listOf(
            MembershipBenefit("🎁", ResourceUtils.getString(R.string.text_membership_item_membership_benefit_text_002)),
            MembershipBenefit("🎙️", ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_001)),
            MembershipBenefit("♾️", ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_002)),
            MembershipBenefit("⚡", ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_003)),
            MembershipBenefit("📤", ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_004)),
            MembershipBenefit("🤩", ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_005)),
            MembershipBenefit("📄", ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_006)),
            MembershipBenefit("🕙", ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_007)),

        )

        val profile = MSKUserSession.profileFlow.value
        val maskedPhone = profile.maskedPhoneNumber

        _uiState.value = _uiState.value.copy( // 写入页面状态
            maskedPhone = maskedPhone,
            benefits = privilegeList
        )
    }

    /**
     * 加载新版VIP商品列表。
     * 1. 拉取新版商品 → fetchNewVIPGoods
     * 2. 将 MskGood 转换为 MembershipPlan 列表
     * 3. 按 subscriptionPeriod 过滤当前账期商品并确定选中项：
     *    会员信息改变了默认账期或档位时按默认档位选中，否则优先使用传入的 selectedPlanId
     *
     * @param selectedPlanId 调用方指定的待选中id，默认使用当前 selectedPlanId
     * @param forceRefresh 是否强制绕过缓存重新拉取
     */
    suspend fun loadNewVipGoods(
        selectedPlanId: String? = _uiState.value.selectedPlanId,
        forceRefresh: Boolean = false,
    ) {
        try {
            // forceRefresh is passed straight through to the fetch.
            val mskGoodList = MembershipAppLike.fetchNewVIPGoods(forceRefresh)
            logDebug(this, "获取到 ${mskGoodList.size} 个新版VIP商品")

            // An empty response is treated like a failure: no plans, no selection and the error
            // flag set.
            if (mskGoodList.isEmpty()) {
                goodsList = emptyList()
                _uiState.value = _uiState.value.copy(
                    plans = emptyList(),
                    selectedPlanId = "",
                    goodsLoadError = true,
                    errorMessage = ""
                )
                return
            }

            val planList = mskGoodList.mapIndexed { planIndex, good ->
                logDebug(
                    this,
                    "商品 $planIndex: 名称=${good.name}, 周期=${good.subscriptionPeriod}, " +
                            "档位=${good.vipLevel}, 售价=${good.salePriceRaw}分, " +
                            "原价=${good.originalPrice}分, 首购价=${good.firstBuyPrice}分, " +
                            "首购优惠=${good.isFirstByDiscount}"
                )

                // The payable price is formatted three ways: the shown price and the button price
                // share one formatting, and no plan keeps the raw number.
                val payablePrice = good.effectivePrice()
                // A first-buy price is kept only when the discount flag is on and the price is
                // positive. For example, a price of 0 gives null, an empty text and
                // firstBuyDiscount false.
                val firstBuyPrice = good.firstBuyPrice.takeIf { good.isFirstByDiscount && it > 0L }
                val displayPriceText = formatPrice(payablePrice)
                val strikePriceText = firstBuyPrice?.let { formatPrice(it) }.orEmpty()
                val btnPrice = formatPrice(payablePrice)
                // Example: original 3000 and payable 1800 give a crossed-out text of "¥" plus
                // formatPrice(3000). An original of 1800 or less gives an empty text.
                val hasVisibleOriginalPrice = good.originalPrice > 0L && good.originalPrice > payablePrice
                val originalPriceText = if (hasVisibleOriginalPrice) {
                    "¥${formatPrice(good.originalPrice)}"
                } else {
                    ""
                }
                // The renewal text uses salePrice, while the discount below uses salePriceRaw.
                val contPriceText = "¥${formatPrice(good.salePrice)}"

                logDebug(
                    this,
                    "处理后价格: 实付价=$displayPriceText, 首购价=$strikePriceText, " +
                            "按钮价=$btnPrice, 划线原价=$originalPriceText, 续期价格=$contPriceText"
                )

                // 计算折扣文案: 售价低于原价时按比例显示折扣，否则为空
                val discountTag = if (good.salePriceRaw > 0L && good.originalPrice > 0L && good.salePriceRaw < good.originalPrice) {
                    // Example: salePriceRaw 2000 and originalPrice 3000 give a ratio of 0.666…,
                    // which becomes "6.7" after multiplying by 10 and formatting.
                    val discountValue = good.salePriceRaw.toDouble() / good.originalPrice.toDouble()
                    // Locale.CHINA fixes the decimal separator as a dot, whatever the device
                    // locale is.
                    val zheStr = String.format(Locale.CHINA, "%.1f", discountValue * 10)
                    ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_013, zheStr)
                } else {
                    ""
                }

                // 是否自动续费：
                val isContinuous =
                    good.renewType == "RENEW"

                // The plan id is the goods id as a string. The recommended and selected flags
                // start false, and updateGoodsSelection sets them.
                MembershipPlan(
                    id = good.goodsId.toString(),
                    goodsId = good.goodsId,
                    sourceGood = good,
                    title = good.name,
                    subtitle = good.desc,
                    price = displayPriceText,
                    firstBuyPrice = strikePriceText,
                    ctaPrice = btnPrice,
                    originalPrice = originalPriceText,
                    renewPrice = contPriceText,
                    hasVisibleOriginalPrice = hasVisibleOriginalPrice,
                    isRecommended = false,
                    isSelected = false,
                    bizType = good.bizType,
                    renewType = good.renewType,
                    payChannels = good.payChannels,
                    unit = good.unit,
                    firstBuyDiscount = firstBuyPrice != null,
                    isContinuous = isContinuous,
                    discountAmount = discountTag,
                    sort = good.sort,
                    subscriptionPeriod = good.subscriptionPeriod, // 分组
                    vipLevel = good.vipLevel, // 档位等级
                    pointsAmount = good.pointsAmount // 积分
                )
            }

            // Stores every period's plans before filtering, so a later period switch needs no
            // refetch.
            goodsList = planList

            // 按账期过滤后再确定选中档位
            val preferredPlanId = if (applyVipHomeInfo(MembershipAppLike.observeOrders().value)) "" else selectedPlanId
            updateGoodsSelection(preferredPlanId)
        } catch (e: Exception) {
            // Any failure clears both lists and raises the error flag, so isEmptyGoodsState
            // becomes true.
            goodsList = emptyList()
            _uiState.value = _uiState.value.copy(
                plans = emptyList(),
                selectedPlanId = "",
                goodsLoadError = true,
                errorMessage = ""
            )
            logWarn(this, "fetch new vip goods error", e)
        }
    }

    /**
     * 加载加油包商品，写入页面状态；失败时保持原列表，点击时提示暂无加油包商品。
     */
    suspend fun loadAddOnGoods() {
        try {
            // The state is written only on success, so a failed fetch keeps the previous add-on
            // list.
            val addOnGoods = CommonMembershipAppLike.getAddOnPackages()
            _uiState.value = _uiState.value.copy(addOnGoods = addOnGoods)
        } catch (e: Exception) {
            logWarn(this, "fetch add-on goods error", e)
        }
    }

    /**
     * 按当前账期过滤商品列表，并刷新选中状态。
     *
     * @param preferredPlanId 调用方指定的待选中id，默认使用当前 selectedPlanId
     */
    fun updateGoodsSelection(preferredPlanId: String? = _uiState.value.selectedPlanId) {
        // Works on one snapshot, and the final copy is based on it.
        val currentUiState = _uiState.value
        val currentSubscriptionPeriod = currentUiState.selectedSubscriptionPeriod
        // Only plans whose period string equals the selected one are shown, and a null period
        // matches only plans with a null period.
        val subscriptionGoods = goodsList.filter { it.subscriptionPeriod == currentSubscriptionPeriod }
        // The fallback order is the preferred id, then the first plan with selectedVipLevel, then
        // the first plan. With an empty id and no level-3 yearly plan, a level-3 selection on the
        // yearly list picks the first yearly plan.
        val selectedPlan = subscriptionGoods.firstOrNull { it.id == preferredPlanId }
            ?: subscriptionGoods.firstOrNull { it.vipLevel == selectedVipLevel }
            ?: subscriptionGoods.firstOrNull()
        // The first level-2 plan of the period gets the recommended mark. With no level-2 plan, no
        // plan is marked.
        val recommendedPlanId = subscriptionGoods.firstOrNull { it.vipLevel == 2 }?.id

        val displayPlans = subscriptionGoods.map { it.copy(
            isRecommended = it.id == recommendedPlanId,
            isSelected = it.id == selectedPlan?.id
        ) }
        // Keeps selectedVipLevel in line with what was actually picked. After a fallback, the
        // level changes to that plan's level.
        displayPlans.firstOrNull { it.isSelected }?.let {
            // 同步当前选中档位 selectedVipLevel
            selectedVipLevel = it.vipLevel
        }

        // The error flag reflects only the current period, so a period with no goods shows the
        // empty state even when goodsList has other periods.
        _uiState.value = currentUiState.copy( // 更新页面状态
            plans = displayPlans,
            selectedPlanId = selectedPlan?.id ?: "",
            goodsLoadError = subscriptionGoods.isEmpty(),
            errorMessage = ""
        )
    }

    /**
     * 异步刷新会员信息，失败时忽略。
     */
    fun refreshMemberInfo() {

        // Runs in its own coroutine, separate from refreshJob and the init sequence.
        viewModelScope.launch {
            try {
                MembershipAppLike.fetchExpireInfo()
            } catch (e: Exception) {

            }
        }
    }

    /**
     * 静默刷新会员信息，失败时只记录日志。
     */
    suspend fun refreshMemberInfoSilently() {
        // Suspends until the fetch ends, so callers can order the goods load after it.
        try {
            MembershipAppLike.fetchExpireInfo()
        } catch (e: Exception) {
            logWarn(this, "refresh member info on resume error", e)
        }
    }

    /**
     * 页面从后台返回前台时的刷新。
     *
     * 等待上一次刷新结束后，依次刷新会员信息和商品列表。
     */
    fun refreshOnResume() {
        // In the empty or error state, the resume refresh is skipped and retryLoadGoods is the way
        // to reload.
        if (isEmptyGoodsState()) {
            return
        }

        // Captured before refreshJob is reassigned, so the new job waits for the previous one and
        // never joins itself.
        val previousRefreshJob = refreshJob
        refreshJob = viewModelScope.launch {
            previousRefreshJob?.join()
            refreshMemberInfoSilently()
            loadNewVipGoods(forceRefresh = true)
        }
    }

    /**
     * 解析续费周期并返回最终可用结果。
     *
     * @param info 会员信息。
     *
     * @return 账期值。
     */
    fun resolveRenewPeriod(info: MSKVipHomeInfo?): String {
        // Non-members get the monthly period. Members get yearly only when renewPeriodType is 2,
        // and any other value gives monthly.
        return when {
            !isVipMember(info) -> GoodsSubscriptionPeriod.MONTH.value
            info?.renewPeriodType == 2 -> GoodsSubscriptionPeriod.YEAR.value
            else -> GoodsSubscriptionPeriod.MONTH.value
        }
    }

    /**
     * 解析VIP等级并返回最终可用结果。
     *
     * @param info 会员信息。
     *
     * @return 档位等级。
     */
    fun resolveVipLevel(info: MSKVipHomeInfo?): Int {
        // Members are offered the level above their own, up to 3: level 1 gives 2, and levels 2
        // and 3 give 3. Non-members and unknown levels give 2.
        if (!isVipMember(info)) {
            return 2
        }
        return when (info?.vipLevel) {
            1 -> 2
            2, 3 -> 3
            else -> 2
        }
    }

    /**
     * 重新加载商品列表，保留当前选中的套餐。
     */
    fun retryLoadGoods() {
        // Read before launching, so the retry tries to reselect the plan that was selected when
        // the retry was requested.
        val preferredPlanId = _uiState.value.selectedPlanId
        viewModelScope.launch {
            // Clearing the error flag takes the page out of the empty state while the retry runs.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                goodsLoadError = false,
                errorMessage = ""
            )
            try {
                loadNewVipGoods(selectedPlanId = preferredPlanId, forceRefresh = true)
            } finally {
                _uiState.value = _uiState.value.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * 记录用户手动选中的套餐，并同步当前选中档位。
     *
     * @param planId 目标套餐的唯一标识。
     */
    fun selectPlan(planId: String) {
        // An id that no plan has leaves the level and the user-selection flag alone, but the id is
        // still stored and every plan is deselected.
        val currentUiState = _uiState.value
        val currentPlan = currentUiState.plans.firstOrNull {
            it.id == planId
        }
        currentPlan?.let {
            selectedVipLevel = it.vipLevel
            planSelectedByUser = true
        }

        // Only the selected flags change. The recommended mark and goodsList stay as they are.
        val updatedPlans = currentUiState.plans.map {
            it.copy(
                isSelected = it.id == planId
            )
        }
        _uiState.value = currentUiState.copy(
            plans = updatedPlans,
            selectedPlanId = planId
        )
    }

    /**
     * 切换为包月或包年展示分组，并同步当前选中档位可用的新版商品。
     *
     * @param subscriptionPeriod 目标账期。
     */
    fun selectSubscriptionPeriod(subscriptionPeriod: String) {
        // Any other value is ignored, and the state stays unchanged.
        if (subscriptionPeriod != GoodsSubscriptionPeriod.MONTH.value && subscriptionPeriod != GoodsSubscriptionPeriod.YEAR.value) {
            return
        }

        // The level is taken from the plan that is currently displayed as selected, and it is then
        // looked up in the other period.
        val selectedVipLevelBeforeSwitch = _uiState.value.plans.firstOrNull { it.isSelected }?.vipLevel
        if (selectedVipLevelBeforeSwitch != null) {
            // 切换账期后再次选中切换之前选中的档位
            selectedVipLevel = selectedVipLevelBeforeSwitch
        }
        planSelectedByUser = true

        _uiState.value = _uiState.value.copy(
            selectedSubscriptionPeriod = subscriptionPeriod
        )
        // The old plan id belongs to the previous period, so the level normally decides. Example:
        // a monthly level-3 plan switches to the yearly level-3 plan, or to the first yearly plan
        // if there is none.
        updateGoodsSelection()
    }

    /**
     * 页面空状态判定（空状态标记已置位且无商品）。
     *
     * @return 判断结果。
     */
    fun isEmptyGoodsState(): Boolean {

        val currentUiState = _uiState.value

        // Both conditions must hold. During retryLoadGoods, the error flag is false, so an empty
        // list alone does not count.
        return currentUiState.goodsLoadError && currentUiState.plans.isEmpty()
    }

    /**
     * 把会员信息转换为页面顶部文案。
     *
     * 头部卡片只需要消费 `registerDate`，会员/非会员文案在这里统一生成。
     *
     * @param info 会员信息。
     *
     * @return 顶部文案。
     */
    fun buildMembershipStatusText(info: MSKVipHomeInfo?): String {
        // Missing info produces the same text as a non-member.
        if (info == null) {
            return ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_010)
        }

        val expireDateText = info.expireDateText


        // cardStyleType 4 is checked before the member flag, so it wins even when isVip is false.
        return if (info.cardStyleType == 4) {
            // Gives null for both a null text and a blank text, so either case falls back to the
            // text without a date.
            val lifetimeDate = expireDateText.takeIf { it.isNullOrBlank().not() }
            lifetimeDate?.let {
                ResourceUtils.getString(
                    R.string.text_membership_membershipviewmodel_text_008,
                    it
                )
            }
                ?: ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_009)
        } else if (!info.isVip) {
            ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_010)
        } else if (expireDateText.isNullOrBlank()) {
            ResourceUtils.getString(R.string.text_membership_membershipviewmodel_text_011)
        } else {
            ResourceUtils.getString(
                R.string.text_membership_membershipviewmodel_text_012,
                expireDateText
            )
        }
    }

    /**
     * 监听会员仓库中的VIP首页信息变化。
     *
     * 同步刷新顶部文案和页面中的会员信息。
     */
    fun observeVipHomeInfoChanges() {
        viewModelScope.launch {
            // Only rebuilds the header text and vipHomeInfo, without calling applyVipHomeInfo, so
            // auto-selection happens only when goods load.
            MembershipAppLike.observeOrders().collect { info ->
                _uiState.value = _uiState.value.copy(
                    registerDate = buildMembershipStatusText(info),
                    vipHomeInfo = info
                )
            }
        }
    }

    /**
     * 检查当前用户是否为会员。
     * 通过拉取会员信息判断用户是否为会员。
     *
     * @param callback 回调，true=是会员，false=非会员或请求失败
     */
    fun checkUserMembershipStatus(callback: (Boolean) -> Unit) {
        // The callback runs in viewModelScope. A thrown exception reports false, and otherwise the
        // fetch's Boolean result is passed on.
        viewModelScope.launch {
            try {
                val success = MembershipAppLike.loadMembershipInfo()
                callback.invoke(success)
            } catch (e: Exception) {
                callback.invoke(false)
            }
        }
    }


    /** The membership page's names for the page state and the pay result. */
    val uiState: StateFlow<MembershipPageData> get() = uiStateFlow

    /**
     * Exposes the same flow as paymentStateFlow under the page's name.
     */
    val purchaseResult: StateFlow<PaymentResult?> get() = paymentStateFlow

    /**
     * Separate from isLoading in uiState. payPlan and payAddOn set it to true, and the payment
     * callback sets it back to false.
     */
    private val _loading = MutableStateFlow(false)

    /** True from a payment's start until its result comes back. */
    val loading: StateFlow<Boolean> = _loading

    /**
     * Follows the same rules as refreshOnResume, including the skip in the empty state.
     */
    fun refresh() = refreshOnResume()

    fun clearPurchaseResult() {
        // Resets to null, the same as the initial value.
        _paymentState.value = null
    }

    /**
     * Reports the membership check's result, with false on failure.
     */
    fun checkAddOnPurchase(callback: (Boolean) -> Unit) = checkUserMembershipStatus(callback)

    /**
     * Pays the selected plan through the channel with this code; the result lands in
     * purchaseResult.
     */
    fun payPlan(activity: Activity, channelCode: String) {
        // With no selected plan or an unknown channel code, it returns before setting the loading
        // flag.
        val good = getSelectedProduct() ?: return
        val channel = PaymentChannel.fromCode(channelCode) ?: return
        // Set before launching, so the flag is already true when this method returns.
        _loading.value = true
        viewModelScope.launch {
            payWithChannelSafely(activity, good, channel, paymentCallback())
        }
    }

    /** Pays an add-on pack through the channel with this code, as payPlan does. */
    fun payAddOn(activity: Activity, goodsId: Long, channelCode: String) {
        // The goods id and channel code are passed through unchecked, with a quantity of 1.
        _loading.value = true
        viewModelScope.launch {
            try {
                MembershipAppLike.purchaseGoods(activity, goodsId, 1, channelCode, paymentCallback())
            } catch (e: Exception) {
                // A thrown exception is reported as a failure with order id -1, code -1 and the
                // exception message, or an empty text.
                paymentCallback().onPayFail(-1L, -1, e.message ?: "")
            }
        }
    }

    /**
     * Each call builds a new stateless callback, and both outcomes clear the loading flag before
     * handing off.
     */
    private fun paymentCallback() = object : TimbreSelection {
        override fun onPaySuccess(orderId: Long) {
            _loading.value = false
            // Success also starts the member info and goods reload in onPaymentSuccess.
            onPaymentSuccess(orderId)
        }

        override fun onPayFail(orderId: Long, errCode: Int, errorMessage: String) {
            _loading.value = false
            onPaymentFailed(orderId, errCode, errorMessage)
        }
    }
}

/**
 * Forwards the owner and message to LogUtil.logDebug unchanged.
 */
private fun logDebug(owner: Any, message: String?) = com.ralrotec.ivoice.utils.LogUtil.logDebug(owner, message)

/**
 * Forwards the owner, message and throwable to LogUtil.logWarn unchanged.
 */
private fun logWarn(owner: Any, message: String?, throwable: Throwable?) =
    com.ralrotec.ivoice.utils.LogUtil.logWarn(owner, message, throwable)
