/*
 * Bottom sheet that runs in one of two modes, chosen by whether setInsufficientConfig was called
 * before the view was created. Without a config, it shows the points balance, up to two
 * points-pack options loaded in a coroutine, and an optional membership recommend card. With a
 * config, it hides that panel and shows a points-insufficient layout whose images, texts and
 * button depend on the config style. Both modes start payments through
 * CommonMembershipAppLike.payForGoods and report outcomes through the purchase listener. Both
 * close via dismissSheet, after which onDismiss calls the dismiss listener once; loading failures
 * also close the sheet and show a toast.
 */
package com.ralrotec.ivoice.membership.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.base.BaseBottomSheetFragment
import app.click.ClickReporter
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.membership.databinding.InsufficientActionBinding
import app.membership.databinding.OpenMembershipBinding
import app.membership.databinding.PointsPurchaseBottomSheetBinding
import character.MskGood
import character.PurchaseCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.MembershipTracker
import com.ralrotec.ivoice.common.business.membership.PriceFormatter
import com.ralrotec.ivoice.common.business.membership.dialog.PointsInsufficientDialogStyle
import com.ralrotec.ivoice.common.business.membership.model.GoodsBizType
import com.ralrotec.ivoice.common.business.membership.model.GoodsRenewType
import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.common.utils.applyVerticalGradient
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logDebug
import com.ralrotec.ivoice.utils.logDebugWithTag
import com.ralrotec.ivoice.utils.logError
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import pointsdialog.InsufficientDialogConfig
import pointsdialog.PointsPurchaseDialogApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 积分不足引导与积分包购买弹窗。
 */
class PointsPurchaseBottomSheetDialog : BaseBottomSheetFragment(), PointsPurchaseDialogApi {

    /**
     * The three bindings view one inflated hierarchy and are non-null only between onCreateView
     * and onDestroyView; the get*Binding helpers throw outside that window.
     */
    private var contentBinding: PointsPurchaseBottomSheetBinding? = null
    private var mainBinding: OpenMembershipBinding? = null
    private var insufficientBinding: InsufficientActionBinding? = null
    /**
     * Loaded on first use, which needs an attached context; it may be null, in which case views
     * keep the default typeface.
     */
    private val dinBoldTypeface: Typeface? by lazy { loadDinBoldTypeface() }

    /**
     * Holds at most two entries, because fetchPointsPackOptions takes two. Index 0 feeds the
     * primary card and index 1 the secondary card.
     */
    private var options: List<PointsPurchaseOption> = emptyList()
    /**
     * Compared with == against the options entries to pick the highlighted card; null disables the
     * purchase button and blanks its price.
     */
    private var selectedOption: PointsPurchaseOption? = null
    /**
     * Set only by setMembershipRecommendData; while it is null, taps on the open-membership card
     * are ignored.
     */
    private var membershipRecommend: MembershipRecommendBannerUiModel? = null
    /**
     * Receives "membership_recommend", an insufficient style name, or a points text, depending on
     * which action finished.
     */
    private var resultListener: ((String) -> Unit)? = null
    /**
     * Invoked at most once, from onDismiss, and cleared right after.
     */
    private var dismissListener: (() -> Unit)? = null
    /**
     * Must be set before the view is created, because setupViews reads it once to choose the mode.
     */
    private var insufficientConfig: InsufficientDialogConfig? = null
    /**
     * Filled by bindFirstBuyPointGoodForInsufficient or launchFirstBuyPurchase so that a later buy
     * tap skips the fetch.
     */
    private var firstBuyGood: MskGood? = null
    /**
     * Passed only to the purchase-mode exposure and click tracking.
     */
    private var sourceTag: String? = null

    companion object {
        fun create(): PointsPurchaseBottomSheetDialog {
            return PointsPurchaseBottomSheetDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The as cast throws ClassCastException if the base class returns another Dialog type.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.setDimAmount(0.5f)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentBinding = PointsPurchaseBottomSheetBinding.inflate(inflater, container, false)
        // Both bindings look up their views inside the same content root, so the views of both
        // modes exist together and setupViews switches between them by visibility.
        mainBinding = OpenMembershipBinding.bind(getContentBinding().root)
        insufficientBinding = InsufficientActionBinding.bind(getContentBinding().root)
        return getContentBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheetBehavior()
        setupViews()
    }

    private fun setupBottomSheetBehavior() {
        // Outside a BottomSheetDialog, none of the sizing or behavior is applied.
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        bottomSheetDialog.window?.setGravity(Gravity.BOTTOM)
        bottomSheetDialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        // design_bottom_sheet is the Material container that wraps this view; without it, nothing
        // more is applied.
        val bottomSheet = bottomSheetDialog
            .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        val params = bottomSheet.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bottomSheet.layoutParams = params

        // Before layout, the sheet's height is not yet final, so the behavior waits for layout.
        // The listener stays attached, so each later layout change applies the behavior again with
        // the new height.
        if (bottomSheet.isLayoutRequested || !ViewCompat.isLaidOut(bottomSheet)) {
            bottomSheet.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                applyBottomSheetBehavior(view)
            }
        } else {
            applyBottomSheetBehavior(bottomSheet)
        }
    }

    private fun setupViews() {
        val insufficient = insufficientConfig
        // A config switches to the insufficient layout, and the early return skips all
        // purchase-mode tracking, binding and listeners.
        if (insufficient != null) {
            bindInsufficientDialog(insufficient)
            return
        }

        MembershipTracker.INSTANCE.trackPointsRechargeExpose(sourceTag)
        getMainBinding().tvBalanceValue.typeface = dinBoldTypeface
        getMainBinding().tvOptionPrimaryPoints.typeface = dinBoldTypeface
        getMainBinding().tvOptionSecondaryPoints.typeface = dinBoldTypeface
        getMainBinding().tvMembershipPrice.typeface = dinBoldTypeface
        bindPointsBalance()
        bindPointsPackGoods()
        bindMembershipRecommendBanner()
        // The first call runs with no options, so both cards are hidden and the button is disabled
        // until the goods coroutine fills options.
        refreshOptionCards()

        getMainBinding().layoutOptionPrimary.setOnClickListener {
            ClickReporter.setPendingView(it)
            // getOrNull gives null instead of throwing when fewer options exist; a null selection
            // then disables the purchase button.
            selectedOption = options.getOrNull(0)
            refreshOptionCards()
            ClickReporter.reportPendingClick(0)
        }
        getMainBinding().layoutOptionSecondary.setOnClickListener {
            ClickReporter.setPendingView(it)
            selectedOption = options.getOrNull(1)
            refreshOptionCards()
            ClickReporter.reportPendingClick(0)
        }
        getMainBinding().ivClose.setSafeClickListener {
            logDebugWithTag("CloneTimbrePoints", "PointsPurchaseDialog purchaseCloseClick")
            onDismiss2()
        }
        getMainBinding().layoutPurchaseButton.setSafeClickListener {
            // Taps before any option is selected do nothing.
            val current = selectedOption ?: return@setSafeClickListener
            MembershipTracker.INSTANCE.trackPointsRechargeClick(
                sourceTag,
                current.good.name,
                current.good.effectivePrice()
            )
            launchPointsPackPurchase(current)
        }
        getMainBinding().layoutOpenMembership.setSafeClickListener {
            // The listener hears "membership_recommend" before navigation starts, and the sheet
            // closes after navigation is requested.
            val recommend = membershipRecommend ?: return@setSafeClickListener
            logDebugWithTag("CloneTimbrePoints", "PointsPurchaseDialog purchaseMembershipClick")
            resultListener?.invoke("membership_recommend")
            CommonMembershipAppLike.navigateToMembershipPageFrom(
                context = requireContext(),
                subscriptionPeriod = recommend.subscriptionPeriod,
                clsType = recommend.vipLevel,
                recordData = "3"
            )
            onDismiss2()
        }
    }

    private fun applyBottomSheetBehavior(bottomSheet: View) {
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Skipping the collapsed state and fitting to contents, with peekHeight set to the
        // measured height, keeps the sheet at its full wrapped height.
        behavior.skipCollapsed = true
        behavior.isFitToContents = true
        behavior.state = 3
        behavior.peekHeight = bottomSheet.height
    }

    override fun onDestroyView() {
        // viewLifecycleOwner's coroutine scope is cancelled when the view lifecycle ends, so the
        // loaders launched on it do not reach these cleared bindings afterwards.
        contentBinding = null
        mainBinding = null
        insufficientBinding = null
        super.onDestroyView()
    }

    override fun setPurchaseListener(listener: (String) -> Unit) {
        resultListener = listener
    }

    override fun setOnDismissListener(listener: () -> Unit) {
        logDebugWithTag(
            "CloneTimbrePoints",
            "PointsPurchaseDialog setOnDismissListener hasInsufficientConfig=${insufficientConfig != null} style=${insufficientConfig?.style}"
        )
        dismissListener = listener
    }

    override fun setInsufficientConfig(config: InsufficientDialogConfig) {
        insufficientConfig = config
    }

    override fun setSourceTag(sourceTag: String?) {
        this.sourceTag = sourceTag
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener runs after the base dismissal and is then cleared, so a repeated onDismiss
        // does not call it twice.
        super.onDismiss(dialog)
        logDebugWithTag(
            "CloneTimbrePoints",
            "PointsPurchaseDialog onDismiss hasListener=${dismissListener != null} hasInsufficientConfig=${insufficientConfig != null} style=${insufficientConfig?.style}"
        )
        dismissListener?.invoke()
        dismissListener = null
    }

    private fun getContentBinding(): PointsPurchaseBottomSheetBinding {
        return checkNotNull(contentBinding)
    }

    private fun getMainBinding(): OpenMembershipBinding {
        return checkNotNull(mainBinding)
    }

    /** Closes the sheet; onDismiss then tells the dismiss listener. */
    private fun onDismiss2() = dismissSheet()

    private fun getInsufficientBinding(): InsufficientActionBinding {
        return checkNotNull(insufficientBinding)
    }

    private fun getPrimaryPriceView(): TextView {
        return getMainBinding().root.findViewById(R.id.tv_option_primary_price)
    }

    private fun getSecondaryPriceView(): TextView {
        return getMainBinding().root.findViewById(R.id.tv_option_secondary_price)
    }

    private fun getVipLevelTier(vipHomeInfo: MSKVipHomeInfo): Int? {
        // Maps vipLevel 0, 1 and 2 to tiers 1, 2 and 3. Any other value gives null, which makes
        // buildMembershipRecommendData return null.
        return when (vipHomeInfo.vipLevel) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> null
        }
    }

    private fun getRenewPeriodValue(vipHomeInfo: MSKVipHomeInfo): String {
        // Year only when isContinuous is true and renewPeriodType is 2; every other combination,
        // including non-continuous, maps to month.
        return if (vipHomeInfo.isContinuous && vipHomeInfo.renewPeriodType == 2) {
            GoodsSubscriptionPeriod.YEAR.value
        } else {
            GoodsSubscriptionPeriod.MONTH.value
        }
    }

    private fun bindPointsBalance() {
        val balanceView = getMainBinding().tvBalanceValue
        val membershipAppLike = CommonMembershipAppLike
        // Shows the cached totalPoints at once, or "0" when there is no value. viewFlowBindStarted
        // then rewrites the text on each emission, with null also shown as "0".
        balanceView.text = membershipAppLike.observeEvents().value?.totalPoints ?: "0"
        viewLifecycleOwner.lifecycleScope.launch {
        }
        viewFlowBindStarted(membershipAppLike.observeEvents()) { balanceInfo ->
            getMainBinding().tvBalanceValue.text = balanceInfo?.totalPoints ?: "0"
        }
    }

    private fun bindPointsPackGoods() {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = fetchPointsPackOptions()
            // A failed fetch closes the sheet with the network toast; an empty list closes it with
            // the goods toast. Otherwise, the first good is preselected.
            val goods = result.getOrElse { error ->
                showNetworkError("积分包商品请求失败，关闭弹窗", error)
                return@launch
            }
            if (goods.isEmpty()) {
                showGoodsLoadError(
                    ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_001)
                )
                return@launch
            }
            options = goods
            selectedOption = goods.first()
            refreshOptionCards()
        }
    }

    private fun bindFirstBuyPointGoodForInsufficient() {
        viewLifecycleOwner.lifecycleScope.launch {
            val firstBuyGoodResult = fetchFirstBuyPointGood()
            // A failure closes the sheet with the network toast, and a null good closes it with
            // the goods toast; a found good is cached for the buy tap.
            val firstBuyGood = firstBuyGoodResult.getOrElse { error ->
                showNetworkError("积分不足首购优惠商品请求失败，关闭弹窗", error)
                return@launch
            }
            if (firstBuyGood == null) {
                showMembershipGoodsError(
                    ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_008)
                )
                return@launch
            }

            logDebug(
                "积分不足首购优惠商品命中 goodsId=${firstBuyGood.goodsId}, name=${firstBuyGood.name}, " +
                    "subscriptionPeriod=${firstBuyGood.subscriptionPeriod}, unit=${firstBuyGood.unit}, " +
                    "vipLevel=${firstBuyGood.vipLevel}, pointsAmount=${firstBuyGood.pointsAmount}, " +
                    "firstBuyPrice=${firstBuyGood.firstBuyPrice}, salePrice=${firstBuyGood.salePriceRaw}"
            )
            this@PointsPurchaseBottomSheetDialog.firstBuyGood = firstBuyGood
            // The same formatted effective price feeds both the description and the action-button
            // price.
            val priceText = getFormattedPrice(firstBuyGood.effectivePrice)
            getInsufficientBinding().tvInsufficientDesc.text =
                ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_009, priceText)
            getInsufficientBinding().tvInsufficientRewardTitle.text =
                ResourceUtils.getString(R.string.text_membership_layout_points_insufficient_content_text_005, firstBuyGood.name)
            getInsufficientBinding().tvInsufficientRewardValue.text = firstBuyGood.pointsAmount.toString()
            // The footer uses the good's renew price and period, not the effective price shown
            // above it.
            getInsufficientBinding().tvInsufficientFooter.text = buildConfirmText(firstBuyGood)
            // Applied again after the reward text changes, so the gradient covers the new value.
            applyInsufficientRewardStyle()
            getInsufficientBinding().tvInsufficientActionPrice.text =
                ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_010, priceText)
            logDebug(
                "积分不足首购优惠展示已更新 reward=${getInsufficientBinding().tvInsufficientRewardValue.text}, " +
                    "desc=${getInsufficientBinding().tvInsufficientDesc.text}, actionPrice=${getInsufficientBinding().tvInsufficientActionPrice.text}"
            )
        }
    }

    private fun bindMembershipRecommendBanner() {
        // Runs first and synchronously, so the card's space is decided before the async data
        // arrives.
        refreshMemberStatusVisibility()
        viewLifecycleOwner.lifecycleScope.launch {
            val membershipAppLike = CommonMembershipAppLike
            // Prefers the cached orders value and falls back to getVipHomeInfo. Each of the three
            // loads is wrapped in runCatching, so a failure becomes null or an empty list and the
            // card stays hidden.
            val vipHomeInfo = membershipAppLike.observeOrders().value ?: runCatching {
                membershipAppLike.getVipHomeInfo()
            }.getOrNull()
            val newVipGoods = runCatching {
                membershipAppLike.fetchNewVIPGoods(false).filterNotNull()
            }.getOrDefault(emptyList())
            val walletInfo = runCatching {
                // The first item of fetchWalletBalance is what buildMembershipRecommendData
                // receives as firstBuyGood.
                membershipAppLike.fetchWalletBalance().firstOrNull()
            }.getOrNull()
            // runCatching above also captures CancellationException, so this check stops the work
            // if the view scope was cancelled during the loads.
            ensureActive()
            setMembershipRecommendData(
                buildMembershipRecommendData(
                    vipHomeInfo = vipHomeInfo,
                    newVipGoods = newVipGoods,
                    firstBuyGood = walletInfo
                )
            )
        }
    }

    private fun toOptionItem(good: MskGood): PointsPurchaseOption {
        return PointsPurchaseOption(
            good = good,
            points = good.pointsAmount,
            price = "¥${formatPrice(good.effectivePrice)}"
        )
    }

    private fun refreshOptionCards() {
        val currentSelected = selectedOption
        getMainBinding().tvPurchasePrice.text = currentSelected?.price.orEmpty()
        getMainBinding().layoutPurchaseButton.isEnabled = currentSelected != null

        // A card is shown only when an option exists at its index; e.g., a single good hides the
        // secondary card.
        getMainBinding().layoutOptionPrimary.visibility = if (options.getOrNull(0) != null) View.VISIBLE else View.GONE
        getMainBinding().layoutOptionSecondary.visibility = if (options.getOrNull(1) != null) View.VISIBLE else View.GONE

        bindOptionCard(
            card = getMainBinding().layoutOptionPrimary,
            pointsView = getMainBinding().tvOptionPrimaryPoints,
            priceView = getPrimaryPriceView(),
            option = options.getOrNull(0),
            selected = currentSelected == options.getOrNull(0),
        )
        bindOptionCard(
            card = getMainBinding().layoutOptionSecondary,
            pointsView = getMainBinding().tvOptionSecondaryPoints,
            priceView = getSecondaryPriceView(),
            option = options.getOrNull(1),
            selected = currentSelected == options.getOrNull(1),
        )
    }

    private fun bindOptionCard(
        card: View,
        pointsView: TextView,
        priceView: TextView,
        option: PointsPurchaseOption?,
        selected: Boolean,
    ) {
        // A missing option leaves the card's old background and texts; refreshOptionCards has
        // already hidden that card.
        if (option == null) return
        card.background = ContextCompat.getDrawable(
            requireContext(),
            if (selected) R.drawable.bg_points_purchase_option_selected else R.drawable.bg_points_purchase_option_normal
        )
        pointsView.text = option.points.toString()
        priceView.text = option.price
        if (selected) {
            // Posted because the gradient spans the text height, which is known only after layout.
            applyTextGradientLater(pointsView)
            priceView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_msk_main))
        } else {
            // The shader overrides the text color, so it is cleared here; otherwise the gradient
            // from an earlier selection would stay.
            pointsView.paint.shader = null
            pointsView.setTextColor(ContextCompat.getColor(requireContext(), com.ralrotec.ivoice.common.R.color.color_44597b))
            priceView.setTextColor(ContextCompat.getColor(requireContext(), com.ralrotec.ivoice.common.R.color.color_7898bc))
        }
        pointsView.invalidate()
    }

    private fun applyTextGradientLater(textView: TextView) {
        textView.post {
            applyTextGradient(textView)
        }
    }

    private fun applyTextGradient(textView: TextView) {
        // The gradient runs vertically from the top to the view height, which is kept at 1px or
        // more. Colors change between 12.5% and 80% of the height and are clamped outside that
        // range.
        textView.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            textView.height.toFloat().coerceAtLeast(1f),
            intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.color_081c52),
                ContextCompat.getColor(requireContext(), R.color.color_204eff)
            ),
            floatArrayOf(0.125f, 0.8f),
            Shader.TileMode.CLAMP
        )
        textView.invalidate()
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates; e.g., 14dp at density 2.75 is 38.5, which becomes 38px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun setMembershipRecommendData(data: MembershipRecommendBannerUiModel?) {
        // Stored before the views change, so the open-membership click reads the same model that
        // is shown.
        membershipRecommend = data
        // null hides the tag and the card and sets the 346dp button margin.
        setMembershipRecommendVisible(data != null)
        if (data == null) return

        getMainBinding().ivMembershipTitlePrefix.setImageResource(data.titlePrefixRes)
        val prefixParams = getMainBinding().ivMembershipTitlePrefix.layoutParams
        // The model fixes the prefix image size: 82x14dp for the first-open image or 28x14dp for
        // the other one.
        prefixParams.width = dpToPx(data.titlePrefixWidthDp)
        prefixParams.height = dpToPx(data.titlePrefixHeightDp)
        getMainBinding().ivMembershipTitlePrefix.layoutParams = prefixParams
        getMainBinding().tvMembershipPrice.text = data.priceText
        getMainBinding().tvMembershipDescPrefix.text = data.descPrefix
        getMainBinding().tvMembershipPoints.text = data.pointsText
        getMainBinding().layoutMembershipDescRow.visibility =
            if (data.showExperience) View.VISIBLE else View.GONE
        getMainBinding().tvMembershipDescSuffix.visibility =
            if (data.showExperience) View.VISIBLE else View.GONE
        getMainBinding().tvMembershipDescSuffix.text = data.experienceText
    }

    private fun setMembershipRecommendVisible(visible: Boolean) {
        getMainBinding().ivRecommendTag.visibility = if (visible) View.VISIBLE else View.GONE
        getMainBinding().layoutOpenMembership.visibility = if (visible) View.VISIBLE else View.GONE
        // The same flag sets the button margin: 432dp when the card shows and 346dp when it is
        // gone.
        setPurchaseButtonMargin(visible)
    }

    private fun refreshMemberStatusVisibility() {
        val vipHomeInfo = CommonMembershipAppLike.observeOrders().value
        // Space for the recommend card is reserved unless the VIP level is known to have no matching tier.
        val isMember = vipHomeInfo == null || getVipLevelTier(vipHomeInfo) != null
        // INVISIBLE keeps the card's space, while GONE drops it; e.g., vipLevel 5 gives no tier,
        // so both views collapse and the button moves up to 346dp.
        getMainBinding().ivRecommendTag.visibility = if (isMember) View.INVISIBLE else View.GONE
        getMainBinding().layoutOpenMembership.visibility = if (isMember) View.INVISIBLE else View.GONE
        setPurchaseButtonMargin(isMember)
    }

    private fun buildMembershipRecommendData(
        vipHomeInfo: MSKVipHomeInfo?,
        newVipGoods: List<MskGood>,
        firstBuyGood: MskGood?
    ): MembershipRecommendBannerUiModel? {
        // Returns null, which hides the card, when there is no VIP info, the level has no tier, or
        // no good matches the period and tier.
        if (vipHomeInfo == null) return null
        val vipLevel = getVipLevelTier(vipHomeInfo) ?: return null
        val renewPeriod = getRenewPeriodValue(vipHomeInfo)
        // e.g., a continuous member with renewPeriodType 2 and vipLevel 1 needs a YEAR good at
        // tier 2.
        val goods = newVipGoods.firstOrNull { good ->
            good.subscriptionPeriod == renewPeriod && good.vipLevel == vipLevel
        } ?: return null

        // Only non-VIP first-charge users get the first-open variant; everyone else gets the
        // variant with the level label.
        val isNonVip = !vipHomeInfo.isVip && vipHomeInfo.isFirstChargeUser
        val durationText = if (renewPeriod == GoodsSubscriptionPeriod.YEAR.value) {
            ResourceUtils.getString(R.string.text_membership_newuserofferdialogfragment_text_001)
        } else {
            ResourceUtils.getString(R.string.text_membership_newuserofferdialogfragment_text_002)
        }
        val levelLabel = getPointsOptionLabel(vipLevel)

        return if (isNonVip) {
            // The price comes from the first-buy good when there is one, but the points text below
            // still comes from the matching VIP good.
            val displayGood = firstBuyGood ?: goods
            MembershipRecommendBannerUiModel(
                subscriptionPeriod = renewPeriod,
                vipLevel = vipLevel,
                titlePrefixRes = R.drawable.ic_points_purchase_first_open,
                titlePrefixWidthDp = 82,
                titlePrefixHeightDp = 14,
                priceText = "￥${formatPrice(displayGood.effectivePrice)}",
                descPrefix = ResourceUtils.getString(R.string.text_membership_layout_points_purchase_content_text_005),
                pointsText = ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_002, goods.pointsAmount),
                showExperience = true,
                experienceText = ResourceUtils.getString(R.string.text_membership_layout_points_purchase_content_text_008)
            )
        } else {
            MembershipRecommendBannerUiModel(
                subscriptionPeriod = renewPeriod,
                vipLevel = vipLevel,
                titlePrefixRes = R.drawable.ic_points_purchase_only_need,
                titlePrefixWidthDp = 28,
                titlePrefixHeightDp = 14,
                priceText = "￥${formatPrice(goods.effectivePrice)}/$durationText",
                descPrefix = ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_013, levelLabel),
                pointsText = ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_014, goods.pointsAmount),
                showExperience = false,
                experienceText = ""
            )
        }
    }

    private fun getPointsOptionLabel(vipLevel: Int): String {
        // Uses the same 1 to 3 tier numbers that getVipLevelTier returns; any other tier gives an
        // empty label.
        return when (vipLevel) {
            1 -> ResourceUtils.getString(R.string.text_membership_fragment_membership_text_007)
            2 -> ResourceUtils.getString(R.string.text_membership_fragment_membership_text_010)
            3 -> ResourceUtils.getString(R.string.text_membership_fragment_membership_text_012)
            else -> ""
        }
    }

    private fun setPurchaseButtonMargin(isNonVip: Boolean) {
        val params = getMainBinding().layoutPurchaseButton.layoutParams as ConstraintLayout.LayoutParams
        // Callers pass true whenever the recommend card's space is kept, whether it is visible or
        // only reserved.
        params.topMargin = dpToPx(if (isNonVip) 432 else 346)
        getMainBinding().layoutPurchaseButton.layoutParams = params
    }

    private fun loadDinBoldTypeface(): Typeface? {
        return ResourcesCompat.getFont(requireContext(), com.ralrotec.ivoice.common.R.font.din_pro_bold)
    }

    private fun bindInsufficientDialog(config: InsufficientDialogConfig) {
        // Tracking fires on each view creation in this mode, with the config's expose source.
        MembershipTracker.INSTANCE.trackBalanceLowExpose(config.exposeSource)

        getMainBinding().layoutPointsPurchase.visibility = View.GONE
        getInsufficientBinding().layoutPointsInsufficient.visibility = View.VISIBLE
        getInsufficientBinding().tvInsufficientAvailableValue.typeface = dinBoldTypeface
        getInsufficientBinding().tvInsufficientConsumeValue.typeface = dinBoldTypeface
        getInsufficientBinding().tvInsufficientRewardValue.typeface = dinBoldTypeface

        // Only the first-offer style buys in place and shows the reward card; the recharge style
        // gets its own close icon, background, title and text color.
        val isRecharge = config.style == PointsInsufficientDialogStyle.RECHARGE_POINTS
        val isFirstOfferOpenGuide = config.style == PointsInsufficientDialogStyle.NON_MEMBER_FIRST_OFFER
        // The when has no else branch, so adding a style to PointsInsufficientDialogStyle will not
        // compile until this expression and the description below cover it.
        val showCrown = when (config.style) {
            PointsInsufficientDialogStyle.RECHARGE_POINTS -> false
            PointsInsufficientDialogStyle.NON_MEMBER_FIRST_OFFER -> true
            PointsInsufficientDialogStyle.VIP_UPGRADE -> true
            PointsInsufficientDialogStyle.NON_MEMBER_NO_FIRST_OFFER -> true
        }

        getInsufficientBinding().ivInsufficientClose.setImageResource(
            if (isRecharge) R.drawable.ic_points_insufficient_close_recharge
            else R.drawable.ic_points_insufficient_close_default
        )
        getInsufficientBinding().ivInsufficientClose.setSafeClickListener {
            logDebugWithTag("CloneTimbrePoints", "PointsPurchaseDialog insufficientCloseClick style=${config.style}")
            onDismiss2()
        }
        getInsufficientBinding().layoutInsufficientActionButton.setSafeClickListener {
            MembershipTracker.INSTANCE.trackBalanceLowPayClick()
            logDebugWithTag(
                "CloneTimbrePoints",
                "PointsPurchaseDialog insufficientActionClick style=${config.style} isFirstOfferStyle=$isFirstOfferOpenGuide"
            )
            // The first-offer style buys directly from this sheet. Other styles pass the style
            // name to the listener and close, leaving the follow-up to the caller.
            if (isFirstOfferOpenGuide) {
                launchFirstBuyPurchase()
            } else {
                resultListener?.invoke(config.style.name)
                onDismiss2()
            }
        }
        getInsufficientBinding().tvInsufficientAvailableValue.text = config.availablePoints.toString()
        // Shown as a deduction; e.g., consumePoints 30 appears as "-30".
        getInsufficientBinding().tvInsufficientConsumeValue.text = "-${config.consumePoints}"
        // A null reward value shows "0" until the first-buy load replaces it.
        getInsufficientBinding().tvInsufficientRewardValue.text = (config.rewardValue ?: 0).toString()

        getInsufficientBinding().ivInsufficientTopBg.setImageResource(
            if (isRecharge) R.drawable.bg_points_insufficient_recharge
            else R.drawable.bg_points_insufficient_membership
        )
        getInsufficientBinding().ivInsufficientTitle.setImageResource(
            when (config.style) {
                PointsInsufficientDialogStyle.VIP_UPGRADE -> R.drawable.ic_points_insufficient_title_upgrade_membership
                PointsInsufficientDialogStyle.RECHARGE_POINTS -> R.drawable.ic_points_insufficient_title_plain
                else -> R.drawable.ic_points_insufficient_title_open_membership
            }
        )
        getInsufficientBinding().tvInsufficientDesc.text = when (config.style) {
            PointsInsufficientDialogStyle.NON_MEMBER_FIRST_OFFER -> ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_003)
            PointsInsufficientDialogStyle.VIP_UPGRADE -> ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_004)
            PointsInsufficientDialogStyle.NON_MEMBER_NO_FIRST_OFFER -> ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_005)
            PointsInsufficientDialogStyle.RECHARGE_POINTS -> ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_006)
        }
        getInsufficientBinding().tvInsufficientDesc.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isRecharge) com.ralrotec.ivoice.common.R.color.color_081c52_50 else android.R.color.white
            )
        )

        getInsufficientBinding().layoutInsufficientRewardCard.visibility =
            if (isFirstOfferOpenGuide) View.VISIBLE else View.GONE
        // Anchors the button below the reward card with a 20dp margin in first-offer mode, and
        // below the points card with 16dp otherwise.
        setInsufficientButtonMargin(isFirstOfferOpenGuide)
        getInsufficientBinding().ivInsufficientCrown.visibility =
            if (showCrown) View.VISIBLE else View.GONE

        getInsufficientBinding().tvInsufficientFooter.visibility =
            if (isFirstOfferOpenGuide) View.VISIBLE else View.GONE
        getInsufficientBinding().viewInsufficientCardDivider.visibility =
            View.VISIBLE
        getInsufficientBinding().ivInsufficientAvailableIcon.visibility =
            if (isFirstOfferOpenGuide) View.GONE else View.VISIBLE
        getInsufficientBinding().ivInsufficientConsumeIcon.visibility =
            if (isFirstOfferOpenGuide) View.GONE else View.VISIBLE

        if (isFirstOfferOpenGuide) {
            // The reward title stays blank until the first-buy good loads and fills in its name.
            getInsufficientBinding().tvInsufficientRewardTitle.text = ""
            getInsufficientBinding().tvInsufficientRewardDesc.text = ResourceUtils.getString(R.string.text_membership_fragment_membership_text_019)
            applyInsufficientRewardStyle()
        }

        if (isFirstOfferOpenGuide) {
            getInsufficientBinding().ivInsufficientActionText.visibility = View.VISIBLE
            getInsufficientBinding().tvInsufficientActionText.visibility = View.GONE
            getInsufficientBinding().ivInsufficientActionText.setImageResource(
                R.drawable.ic_points_insufficient_action_open_now
            )
            getInsufficientBinding().tvInsufficientActionPrice.visibility = View.VISIBLE
            // The config's price is shown first and is replaced by the loaded first-buy price once
            // it arrives.
            getInsufficientBinding().tvInsufficientActionPrice.text = config.actionPrice.orEmpty()
        } else {
            // Both branches show the image and hide the text view; only the image resource
            // differs.
            getInsufficientBinding().ivInsufficientActionText.visibility = View.VISIBLE
            getInsufficientBinding().tvInsufficientActionText.visibility = View.GONE
            getInsufficientBinding().ivInsufficientActionText.setImageResource(
                when (config.style) {
                    PointsInsufficientDialogStyle.VIP_UPGRADE -> R.drawable.ic_points_insufficient_action_upgrade_membership
                    PointsInsufficientDialogStyle.NON_MEMBER_NO_FIRST_OFFER -> R.drawable.ic_points_insufficient_action_open_membership
                    PointsInsufficientDialogStyle.RECHARGE_POINTS -> R.drawable.ic_points_insufficient_action_recharge
                    else -> R.drawable.ic_points_insufficient_action_upgrade
                }
            )
            getInsufficientBinding().tvInsufficientActionPrice.visibility = View.GONE
        }

        if (isFirstOfferOpenGuide) {
            // Starts last, so the loaded good's texts overwrite the placeholders set above.
            bindFirstBuyPointGoodForInsufficient()
        }
    }

    private fun setInsufficientButtonMargin(isFirstOfferOpenGuide: Boolean) {
        val params = getInsufficientBinding().layoutInsufficientActionButton.layoutParams as ConstraintLayout.LayoutParams
        // This changes the button's top constraint itself, not just the margin, so the button
        // follows whichever card is visible.
        params.topToBottom = if (isFirstOfferOpenGuide) {
            R.id.layout_insufficient_reward_card
        } else {
            R.id.layout_insufficient_points_card
        }
        params.topMargin = resources.getDimensionPixelSize(
            if (isFirstOfferOpenGuide) com.ralrotec.ivoice.common.R.dimen.dp_20 else com.ralrotec.ivoice.common.R.dimen.dp_16
        )
        getInsufficientBinding().layoutInsufficientActionButton.layoutParams = params
    }

    private fun applyInsufficientRewardStyle() {
        val rewardView = getInsufficientBinding().tvInsufficientRewardValue
        // Uses the project's applyVerticalGradient extension on the reward number, from black to
        // the given blue.
        applyVerticalGradient(
            view = rewardView,
            startColor = Color.parseColor("#000000"),
            endColor = Color.parseColor("#336AD9")
        )
    }

    private fun applyVerticalGradient(view: TextView, startColor: Int, endColor: Int) {
        view.applyVerticalGradient(startColor, endColor)
    }

    private fun launchFirstBuyPurchase() {
        // Reuses the cached good; otherwise it fetches on tap with the same failure handling and
        // caches the result for the next tap.
        firstBuyGood?.let { cachedGood ->
            launchPurchaseFlow(cachedGood)
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val firstBuyGoodResult = fetchFirstBuyPointGood()
            val latestFirstBuyGood = firstBuyGoodResult.getOrElse { error ->
                showNetworkError("点击购买时首购优惠商品请求失败，关闭弹窗", error)
                return@launch
            }
            if (latestFirstBuyGood == null) {
                showMembershipGoodsError(
                    ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_011)
                )
                return@launch
            }
            this@PointsPurchaseBottomSheetDialog.firstBuyGood = latestFirstBuyGood
            launchPurchaseFlow(latestFirstBuyGood)
        }
    }

    private fun launchPurchaseFlow(good: MskGood) {
        // Membership status is read before payment, so the error callback can tell whether the
        // user became a member during the attempt.
        val isMember = isVipOrSubscribed()
        // Prefers the top activity from ActivityTaskManager and falls back to this sheet's host
        // activity.
        val targetActivity = ActivityTaskManager.getInstance().topActivity ?: requireActivity()
        CommonMembershipAppLike.payForGoods(
            activity = targetActivity,
            fragmentManager = parentFragmentManager,
            good = good,
            purchaseCallback = object : PurchaseCallback {
                override fun onPurchaseSuccess(orderId: Long) {
                    // Success only closes the sheet; in this flow the result listener is not
                    // called.
                    onDismiss2()
                }

                override fun onPurchaseError(orderId: Long, errorCode: Int, message: String) {
                    // For a retryable error, a user who was not a member at the start but is one
                    // now gets the sheet closed with no toast. Otherwise, a non-empty message is
                    // shown as a toast.
                    if (MembershipAppLike.isRetryableErrorCode(errorCode)) {
                        if (dismissIfNonVip(isMember)) return
                    }
                    if (message.isNotEmpty()) {
                        ToastUtils.showShortSafe(AppContextHolder.appContext, message)
                    }
                }
            }
        )
    }

    private fun launchPointsPackPurchase(option: PointsPurchaseOption) {
        val targetActivity = ActivityTaskManager.getInstance().topActivity ?: requireActivity()
        // The points balance is recorded before payment to detect a top-up that lands despite an
        // error.
        val initialPoints = CommonMembershipAppLike.observeEvents().value?.totalPoints
        CommonMembershipAppLike.payForGoods(
            activity = targetActivity,
            fragmentManager = parentFragmentManager,
            good = option.good,
            purchaseCallback = object : PurchaseCallback {
                override fun onPurchaseSuccess(orderId: Long) {
                    resultListener?.invoke(
                        ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_002, option.points)
                    )
                    onDismiss2()
                }

                override fun onPurchaseError(orderId: Long, errorCode: Int, message: String) {
                    if (MembershipAppLike.isRetryableErrorCode(errorCode)) {
                        // For a retryable error, a changed balance is treated as a purchase. e.g.,
                        // "120" before and "220" now reports the points text and closes the sheet.
                        // If either value is null, the toast path runs instead.
                        if (dismissIfPriceChanged(initialPoints)) {
                            resultListener?.invoke(
                                ResourceUtils.getString(R.string.text_membership_pointspurchasebottomsheetdialog_text_002, option.points)
                            )
                            return
                        }
                    }
                    if (message.isNotEmpty()) {
                        ToastUtils.showShortSafe(AppContextHolder.appContext, message)
                    }
                }
            }
        )
    }

    private fun isVipOrSubscribed(): Boolean {
        val membershipAppLike = CommonMembershipAppLike
        // True when the cached orders say VIP or the renew flag is true; missing values count as
        // false.
        return membershipAppLike.observeOrders().value?.isVip == true
                || membershipAppLike.observeRenew().value == true
    }

    private fun dismissIfNonVip(isMember: Boolean): Boolean {
        if (!isMember && isVipOrSubscribed()) {
            onDismiss2()
            return true
        }
        return false
    }

    private fun dismissIfPriceChanged(initialPoints: String?): Boolean {
        val currentPoints = CommonMembershipAppLike.observeEvents().value?.totalPoints
        // Compares the totalPoints strings; the sheet closes only when both are present and
        // differ.
        if (initialPoints != null && currentPoints != null && currentPoints != initialPoints) {
            onDismiss2()
            return true
        }
        return false
    }

    private fun getFormattedPrice(price: Long): String {
        return formatPrice(price)
    }

    private fun formatPrice(price: Long): String {
        return PriceFormatter.formatPrice(price)
    }

    private fun buildConfirmText(good: MskGood): String {
        // A YEAR good uses the same year text as the banner; every other period uses the month
        // text.
        val duration = if (good.subscriptionPeriod == GoodsSubscriptionPeriod.YEAR.value) {
            ResourceUtils.getString(R.string.text_membership_newuserofferdialogfragment_text_001)
        } else {
            ResourceUtils.getString(R.string.text_membership_newuserofferdialogfragment_text_002)
        }
        return ResourceUtils.getString(
            R.string.text_membership_layout_points_insufficient_content_text_008,
            formatPrice(good.renewPrice),
            duration
        )
    }

    private suspend fun fetchPointsPackOptions(): Result<List<PointsPurchaseOption>> {
        // null entries are dropped, and only the first two goods remaining become options.
        return runCatching {
            CommonMembershipAppLike.createOrder(
                goodsBizType = GoodsBizType.POINTS_PACK,
                renewType = GoodsRenewType.ALL,
                isFirst = true
            ).filterNotNull().take(2).map { good ->
                toOptionItem(good)
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            logError("刷新积分包商品失败", error)
        }
    }

    private suspend fun fetchFirstBuyPointGood(): Result<MskGood?> {
        return runCatching {
            // The first item, or null when the list is empty; null is a successful result that
            // callers treat as having no first-buy good.
            CommonMembershipAppLike.fetchWalletBalance().firstOrNull()
        }.onFailure { error ->
            if (error is CancellationException) throw error
            logError("获取积分不足首购优惠商品失败", error)
        }.onSuccess { good ->
            logDebug(
                "积分不足首购优惠商品获取结果=${good?.goodsId ?: "null"}"
            )
        }
    }

    private fun showMembershipGoodsError(message: String) {
        showGoodsLoadError(message)
    }

    private fun showGoodsLoadError(message: String) {
        logDebug(message)
        // Closes the sheet before the toast; the toast uses the application context, which remains
        // valid after the sheet closes.
        onDismiss2()
        ToastUtils.showShortResSafe(AppContextHolder.appContext, R.string.membership_goods_load_failed)
    }

    private fun showNetworkError(message: String, error: Throwable) {
        // Same close-then-toast order as showGoodsLoadError, but it logs the throwable and shows
        // the network-error text.
        logError(message, error)
        onDismiss2()
        ToastUtils.showShortResSafe(
            AppContextHolder.appContext,
            com.ralrotec.ivoice.common.R.string.text_network_error_tip
        )
    }
}

/** The price a good is paid at, under the name this sheet reads it. */
private val MskGood.effectivePrice: Long get() = effectivePrice()
