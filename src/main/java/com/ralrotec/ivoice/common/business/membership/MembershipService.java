/*
 * Declares the membership and points contract that callers use to open pages, watch state, fetch
 * goods and prices, pay and show purchase pop-ups. Methods that take a Continuation follow the
 * Kotlin suspend convention: each returns its result or the suspension marker, and in the second
 * case resumes the continuation later. Most dialogs come in two overload families, one taking
 * callback interfaces and one taking Kotlin function types. The nested MembershipDefaults class
 * fills in left-out arguments and then forwards to the interface.
 */
package com.ralrotec.ivoice.common.business.membership;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.business.membership.model.FirstChargeOfferTrigger;
import com.ralrotec.ivoice.common.business.membership.model.GoodsBizType;
import com.ralrotec.ivoice.common.business.membership.model.GoodsRenewType;

import callback.BooleanCallback;
import callback.ClickAction;
import character.MskGood;
import character.PointsConversionPopupData;
import character.PointsExpendPlan;
import character.TimbreSelection;
import character.PointsBalanceInfo;
import character.PricingConfig;
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * 会员中心对外接口。
 */
public interface MembershipService {

    /**
     * Both openers take only a Context, so the implementation alone decides which screen starts.
     */
    void openVipCenter(Context context);
    void openRechargePage(Context context);

    // ─────────────────────────── 导航 ───────────────────────────
    void navigateToMembershipPage(Context context, String source);
    /**
     * When a caller leaves tabType out, MembershipDefaults passes null here; targetTab is always
     * given.
     */
    void navigateToMembershipPage(Context context, String source, int targetTab, String tabType);

    // ─────────────────────────── 状态流 ───────────────────────────
    SharedFlow<MskGood> observeVipState();
    /**
     * The StateFlow streams always hold a current value that a new collector gets at once, unlike
     * the SharedFlow of MskGood above.
     */
    StateFlow<PricingConfig> observeCharge();
    /**
     * Go by the element types, not the names: observeCharge carries PricingConfig, observeOrders
     * carries MSKVipHomeInfo and observeEvents carries PointsBalanceInfo.
     */
    StateFlow<MSKVipHomeInfo> observeOrders();
    StateFlow<Boolean> observeRenew();
    StateFlow<PointsBalanceInfo> observeEvents();

    // ─────────────────────────── 缓存管理 ───────────────────────────
    void clearCache();

    /**
     * Resolves to a PointsExpendPlan for the given int type.
     */
    Object fetchPage(int type, Continuation<? super PointsExpendPlan> continuation);

    /**
     * loadMembershipInfo resolves to a Boolean and fetchWalletBalance to a list of MskGood,
     * whatever their names suggest.
     */
    Object loadMembershipInfo(Continuation<? super Boolean> continuation);
    Object fetchWalletBalance(Continuation<? super List<MskGood>> continuation);
    /**
     * These four take a raw Continuation, so the signature fixes no result type; callers must know
     * what each resumes with.
     */
    Object loadMembershipPlans(Continuation continuation);
    Object fetchCoupons(Continuation continuation);

    Object refreshBalance(Continuation continuation);
    Object fetchUserState(Continuation continuation);

    /**
     * Takes the same arguments as launchPay below, but with a raw Continuation instead of one
     * typed to Unit.
     */
    Object purchaseGoods(
            android.app.Activity activity,
            long goodsId,
            int payChannel,
            String appId,
            character.TimbreSelection metadata,
            Continuation continuation
    );

    /**
     * Raw-continuation calls again; the result type is not fixed by the signature.
     */
    Object fetchExpireInfo(Continuation continuation);
    Object checkVipStatus(Continuation continuation);
    /**
     * Resolves to the same MSKVipHomeInfo type that observeOrders streams.
     */
    Object getVipHomeInfo(Continuation<? super MSKVipHomeInfo> continuation);
    /**
     * MembershipDefaults sets vipOnly to false when the caller leaves it out.
     */
    Object fetchNewVIPGoods(boolean vipOnly, Continuation<? super List<MskGood>> continuation);
    Object fetchRechargeOptions(Continuation continuation);
    /**
     * Despite the name, it resolves to a list of MskGood picked by business type, renew type and
     * the autoRenew flag, like fetchGoods below.
     */
    Object createOrder(
            GoodsBizType bizType,
            GoodsRenewType renewType,
            boolean autoRenew,
            Continuation<? super List<MskGood>> continuation
    );
    /**
     * Unlike the suspend calls, it runs and answers at once with a boolean, taking both an
     * Activity and a FragmentManager.
     */
    boolean payForGoods(
            android.app.Activity activity,
            androidx.fragment.app.FragmentManager fragmentManager,
            character.MskGood charGoodInfo,
            character.TimbreSelection payPopupFragmentParams
    );

    // ─────────────────────────── 支付弹窗 ───────────────────────────
    void showPayDialog(
            androidx.fragment.app.FragmentManager fragmentManager,
            String source,
            BooleanCallback callback,
            ClickAction clickAction
    );
    /**
     * Callback-interface form of the offer dialog; it receives a PointsExpendPlan, for example
     * from getPointsExpendPlan.
     */
    void showOfferDialog(
            androidx.fragment.app.FragmentManager fragmentManager,
            character.PointsExpendPlan plan,
            String source,
            BooleanCallback callback,
            ClickAction clickAction
    );

    /**
     * Only a ClickAction here, with no source or BooleanCallback.
     */
    void showFirstChargeDialog(
            androidx.fragment.app.FragmentManager fragmentManager,
            ClickAction callback
    );

    /**
     * Needs a FragmentActivity, not a FragmentManager as the other dialogs do.
     */
    void showUpgradeDialog(androidx.fragment.app.FragmentActivity activity);

    /**
     * Shows a dialog for a PointsConversionPopupData with a ClickAction callback, the interface
     * counterpart of showPointsConversionDialog.
     */
    void showPurchaseDialog(androidx.fragment.app.FragmentManager fragmentManager, PointsConversionPopupData planInfo, ClickAction clickAction);
    /**
     * Takes only a Context, like the page openers.
     */
    void showMembershipTips(Context context);

    /** The page that grants free synthesis time (the cover page's "get free time" link). */
    default void openFreeTimePage(Context context) {
    }

    /** The add-on time pack sheet over the given packs, for a page whose time ran out. */
    default void showAddOnPackageSheet(FragmentActivity activity, List<goods.AddOnGood> items) {
    }

    // ─────────────────────────── 数据埋点 ───────────────────────────
    void trackFirstCharge(FirstChargeOfferTrigger trigger);

    // ─────────────────────────── 积分与定价 ───────────────────────────
    Object fetchPointsPackGoods(Continuation<? super List<MskGood>> continuation);
    /**
     * Resolves to a list of MskGood, the same result type as fetchPointsPackGoods.
     */
    Object fetchFirstBuyPointGoods(Continuation<? super List<MskGood>> continuation);
    /**
     * Same parameter shape as createOrder, with an autoCoupon flag in the third place.
     */
    Object fetchGoods(GoodsBizType bizType, GoodsRenewType renewType, boolean autoCoupon, Continuation<? super List<MskGood>> continuation);
    /**
     * fetchPricingConfig and refreshPricingConfig both resolve to PricingConfig, the type
     * observeCharge streams.
     */
    Object fetchPricingConfig(Continuation<? super PricingConfig> continuation);
    Object refreshPricingConfig(Continuation<? super PricingConfig> continuation);
    /**
     * Resolves to PointsBalanceInfo, the type observeEvents streams.
     */
    Object fetchPointsBalance(Continuation<? super PointsBalanceInfo> continuation);
    /**
     * The membership check is a suspend call, so the answer may arrive later through the
     * continuation.
     */
    Object isVip(Continuation<? super Boolean> continuation);
    /**
     * Resolves to a PointsExpendPlan for the given number of required points.
     */
    Object getPointsExpendPlan(int requiredPoints, Continuation<? super PointsExpendPlan> continuation);
    /**
     * Resolves to Unit, so success carries no value; a failure can only reach the caller through
     * the continuation.
     */
    Object launchPay(Activity activity, long goodsId, int payChannel, String payPluginUserId, TimbreSelection callback, Continuation<? super Unit> continuation);
    /**
     * Three-argument form with a string, an int and a second string, not tied to the other
     * navigateToMembershipPage overloads.
     */
    void navigateToMembershipPageFrom(Context context, String subscriptionPeriod, int clsType, String recordData);
    /**
     * Page openers that take only a Context.
     */
    void openPointsCenter(Context context);
    void openPointsHistory(Context context);
    /**
     * onKnownClick is a Kotlin function with no argument.
     */
    void showPointsConversionDialog(FragmentManager fragmentManager, PointsConversionPopupData popupData, Function0<Unit> onKnownClick);
    /**
     * Function-type overload of showPayDialog: onPurchaseClick receives a String and onDismiss
     * takes none.
     */
    void showPayDialog(FragmentManager fragmentManager, String source, Function1<String, Unit> onPurchaseClick, Function0<Unit> onDismiss);
    /**
     * Function-type overload of showOfferDialog with the same callback pair as showPayDialog.
     */
    void showOfferDialog(FragmentManager fragmentManager, PointsExpendPlan plan, String navigateTo, Function1<String, Unit> onPurchaseClick, Function0<Unit> onDismiss);
    /**
     * Function-type overload of showFirstChargeDialog.
     */
    void showFirstChargeDialog(FragmentManager fragmentManager, Function0<Unit> onKnownClick);
    /**
     * Resolves to a character.PointsMigrationPopup.
     */
    Object fetchMigrationPopup(Continuation<? super character.PointsMigrationPopup> continuation);
    /**
     * Same callback shape as showPointsConversionDialog and the function-type
     * showFirstChargeDialog.
     */
    void showLegacyUpgradeDialog(FragmentManager fragmentManager, Function0<Unit> onKnownClick);

    /**
     * Static helpers for calls that leave arguments out. Bit n of mask set means argument n,
     * counted from zero after the service, takes its default; all other arguments pass through
     * unchanged.
     */
    abstract class MembershipDefaults {
        public static /* synthetic */ void navigateToMembershipPage(
                MembershipService membershipService,
                Context context,
                String source,
                int mask,
                Object marker
        ) {
            BlockTracer2.enter(15265);
            // Any non-null marker throws; exit is recorded before the throw so every enter stays
            // paired with an exit.
            if (marker != null) {
                UnsupportedOperationException unsupportedOperationException =
                        new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToMembershipPage");
                BlockTracer2.exit(15265);
                throw unsupportedOperationException;
            }
            // Example: mask 2 drops the given source and forwards null, while mask 0 keeps it.
            if ((mask & 2) != 0) {
                source = null;
            }
            // Forwards to the two-argument overload on the given service, so its implementation
            // runs.
            membershipService.navigateToMembershipPage(context, source);
            BlockTracer2.exit(15265);
        }

        public static /* synthetic */ void navigateToMembershipPage(
                MembershipService membershipService,
                Context context,
                String source,
                int targetTab,
                String tabType,
                int mask,
                Object marker
        ) {
            BlockTracer2.enter(15266);
            if (marker != null) {
                UnsupportedOperationException unsupportedOperationException =
                        new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToMembershipPage");
                BlockTracer2.exit(15266);
                throw unsupportedOperationException;
            }
            // Only bit 8 is read: mask 8 turns tabType into null, while targetTab is forwarded as
            // given.
            if ((mask & 8) != 0) {
                tabType = null;
            }
            membershipService.navigateToMembershipPage(context, source, targetTab, tabType);
            BlockTracer2.exit(15266);
        }

        public static /* synthetic */ Object fetchNewVIPGoods(
                MembershipService membershipService,
                boolean vipOnly,
                Continuation continuation,
                int mask,
                Object marker
        ) {
            BlockTracer2.enter(15257);
            if (marker != null) {
                UnsupportedOperationException unsupportedOperationException =
                        new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchNewVIPGoods");
                BlockTracer2.exit(15257);
                throw unsupportedOperationException;
            }
            // Mask 1 forces vipOnly to false whatever the caller passed.
            if ((mask & 1) != 0) {
                vipOnly = false;
            }
            // The result, including a possible suspension marker, goes back unchanged.
            Object fetchNewVIPGoods = membershipService.fetchNewVIPGoods(vipOnly, continuation);
            BlockTracer2.exit(15257);
            return fetchNewVIPGoods;
        }
    }
}
