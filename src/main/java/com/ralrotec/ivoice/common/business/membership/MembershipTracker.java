/*
 * Sends analytics for the profile page, points pages, subscription page and purchase pop-ups, each
 * by forwarding to EventTracker. Click events go through trackEvent, which passes page and button
 * through nonBlankOrNull along with an optional duration. View events call trackAppViewScreen
 * directly with a fixed code, a screen name and at most two cleaned values. trackEvent$default
 * lets callers leave out trailing arguments by mask bits, and each call to it here uses 56,
 * leaving out page, button and duration.
 */
package com.ralrotec.ivoice.common.business.membership;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.utils.tracker.EventTracker;

import kotlin.text.StringsKt;

/**
 * 会员中心（付费）模块埋点，基于 EventTracker。
 */
public final class MembershipTracker {

    /**
     * Stateless singleton; every method forwards to EventTracker.INSTANCE. The profile page's
     * clicks (recharge, points detail, complete and edit profile) are static, as it calls them.
     */
    public static final MembershipTracker INSTANCE = new MembershipTracker();
    /**
     * Refers to the same object as INSTANCE, so either name works.
     */
    public static final MembershipTracker instance = INSTANCE;

    /**
     * Turns null, empty or whitespace-only text into null, so blank values are never sent; for
     * example "  " becomes null while "vip" stays as given.
     */
    public final String nonBlankOrNull(String value) {
        BlockTracer2.enter(15289);
        if (value == null || StringsKt.isBlank(value)) {
            value = null;
        }
        BlockTracer2.exit(15289);
        return value;
    }

    /**
     * Passes the cleaned page and button and the duration into fixed slots of trackAppClick; every
     * other optional slot is null and the final flag is false.
     */
    public final void trackEvent(String eventCode, String screenName, String eventName, String page, String button, Number duration) {
        BlockTracer2.enter(15287);
        EventTracker.INSTANCE.trackAppClick(eventCode, screenName, eventName, null, nonBlankOrNull(page), nonBlankOrNull(button), null, null, null, null, null, null, null, null, null, null, null, duration, false);
        BlockTracer2.exit(15287);
    }

    public static void trackRechargeClick() {
        BlockTracer2.enter(15277);
        // Mask 56 is 8 + 16 + 32, which clears page, button and duration, so only the code, screen
        // name and event name are sent.
        trackEvent$default(INSTANCE, "AC2026050803", "我的", "充值", null, null, null, 56, null);
        BlockTracer2.exit(15277);
    }

    public static void trackPointsDetailClick() {
        BlockTracer2.enter(15278);
        trackEvent$default(INSTANCE, "AC2026050804", "我的", "积分明细", null, null, null, 56, null);
        BlockTracer2.exit(15278);
    }

    public static void trackProfileCompleteClick() {
        BlockTracer2.enter(15279);
        trackEvent$default(INSTANCE, "AC2026050805", "我的", "完善资料", null, null, null, 56, null);
        BlockTracer2.exit(15279);
    }

    public static void trackProfileEditClick() {
        BlockTracer2.enter(15280);
        trackEvent$default(INSTANCE, "AC2026050806", "我的", "编辑资料", null, null, null, 56, null);
        BlockTracer2.exit(15280);
    }

    public final void trackPointsDetailExpose() {
        BlockTracer2.enter(15270);
        // View events skip trackEvent and call trackAppViewScreen; here every optional slot is
        // null.
        EventTracker.INSTANCE.trackAppViewScreen("AVS2026050803", "积分明细页", null, null, null, null, null, null, null, null, null, false);
        BlockTracer2.exit(15270);
    }

    public final void trackPointsBuyClick() {
        BlockTracer2.enter(15281);
        trackEvent$default(this, "AC2026050807", "积分明细页", "购买积分", null, null, null, 56, null);
        BlockTracer2.exit(15281);
    }

    public final void trackSubscribePageExpose(String scene) {
        BlockTracer2.enter(15272);
        // The scene goes into the sixth argument after nonBlankOrNull, so a blank scene is sent as
        // null.
        EventTracker.INSTANCE.trackAppViewScreen("AVS2026050805", "订阅页", null, null, null, nonBlankOrNull(scene), null, null, null, null, null, false);
        BlockTracer2.exit(15272);
    }

    public final void trackBalanceLowExpose(String opType) {
        BlockTracer2.enter(15268);
        // opType takes the same sixth slot as the scene above, cleaned the same way.
        EventTracker.INSTANCE.trackAppViewScreen("AVS2026050801", "余额不足弹窗", null, null, null, nonBlankOrNull(opType), null, null, null, null, null, false);
        BlockTracer2.exit(15268);
    }

    public final void trackBalanceLowPayClick() {
        BlockTracer2.enter(15275);
        trackEvent$default(this, "AC2026050801", "余额不足弹窗", "付费", null, null, null, 56, null);
        BlockTracer2.exit(15275);
    }

    public final void trackPointsRechargeExpose(String opType) {
        BlockTracer2.enter(15269);
        // Same shape as the low-balance view event, with its own code and screen name.
        EventTracker.INSTANCE.trackAppViewScreen("AVS2026050802", "积分充值弹窗", null, null, null, nonBlankOrNull(opType), null, null, null, null, null, false);
        BlockTracer2.exit(15269);
    }

    public final void trackPointsRechargeClick(String opType, String buttonName, Number costPoints) {
        BlockTracer2.enter(15276);
        // The only click that calls trackEvent directly, so opType, buttonName and costPoints
        // reach the page, button and duration slots; a blank opType or buttonName becomes null.
        trackEvent("AC2026050802", "积分充值弹窗", "购买积分", opType, buttonName, costPoints);
        BlockTracer2.exit(15276);
    }

    public final void trackUpgradeExpose() {
        BlockTracer2.enter(15274);
        EventTracker.INSTANCE.trackAppViewScreen("AVS2026050807", "会员权益升级弹窗", null, null, null, null, null, null, null, null, null, false);
        BlockTracer2.exit(15274);
    }

    public final void trackUpgradeKnowClick() {
        BlockTracer2.enter(15285);
        trackEvent$default(this, "AC2026050811", "会员权益升级弹窗", "我已知晓", null, null, null, 56, null);
        BlockTracer2.exit(15285);
    }

    public final void trackUpgradeDetailClick() {
        BlockTracer2.enter(15286);
        trackEvent$default(this, "AC2026050812", "会员权益升级弹窗", "查看详情", null, null, null, 56, null);
        BlockTracer2.exit(15286);
    }

    public final void trackPointsExchangeExpose() {
        BlockTracer2.enter(15273);
        EventTracker.INSTANCE.trackAppViewScreen("AVS2026050806", "积分转换弹窗", null, null, null, null, null, null, null, null, null, false);
        BlockTracer2.exit(15273);
    }

    public final void trackPointsExchangeKnowClick() {
        BlockTracer2.enter(15283);
        trackEvent$default(this, "AC2026050809", "积分转换弹窗", "我已知晓", null, null, null, 56, null);
        BlockTracer2.exit(15283);
    }

    public final void trackPointsExchangeDetailClick() {
        BlockTracer2.enter(15284);
        trackEvent$default(this, "AC2026050810", "积分转换弹窗", "查看详情", null, null, null, 56, null);
        BlockTracer2.exit(15284);
    }

    public final void trackFirstPurchaseExpose(String opType, String experimentId) {
        BlockTracer2.enter(15271);
        // Sends two values: opType in the fourth argument and experimentId in the sixth, each
        // cleaned by nonBlankOrNull.
        EventTracker.INSTANCE.trackAppViewScreen("AVS2026050804", "首购弹窗", null, nonBlankOrNull(opType), null, nonBlankOrNull(experimentId), null, null, null, null, null, false);
        BlockTracer2.exit(15271);
    }

    public final void trackFirstPurchaseClick() {
        BlockTracer2.enter(15282);
        trackEvent$default(this, "AC2026050808", "首购弹窗", "购买", null, null, null, 56, null);
        BlockTracer2.exit(15282);
    }

    public static /* synthetic */ void trackEvent$default(MembershipTracker membershipTracker, String eventCode, String screenName, String eventName, String page, String button, Number duration, int mask, Object marker) {
        BlockTracer2.enter(15288);
        // Each set bit replaces one argument with null: 8 for page, 16 for button, 32 for
        // duration. For example, mask 24 keeps only duration. marker is not read.
        membershipTracker.trackEvent(eventCode, screenName, eventName, (mask & 8) != 0 ? null : page, (mask & 16) != 0 ? null : button, (mask & 32) != 0 ? null : duration);
        BlockTracer2.exit(15288);
    }
}
