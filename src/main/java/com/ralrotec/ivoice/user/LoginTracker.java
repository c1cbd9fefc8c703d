/*
 * Sends login-page analytics events through EventTracker. Each public method sends one event and
 * brackets it with a BlockTracer2 enter and exit pair that share one id.
 */
package com.ralrotec.ivoice.user;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.utils.tracker.EventTracker;

/**
 * 登录埋点类
 * 专门处理登录相关的埋点逻辑
 */
public final class LoginTracker {
    
    /**
     * Single shared instance. The class declares no constructor of its own, so other code can
     * still create more instances, but they hold no state.
     */
    public static final LoginTracker INSTANCE = new LoginTracker();
    
    /**
     * 上报验证码登录页埋点
     */
    public final void trackCodeLoginPage() {
        // The enter id must match the exit call at the end of this method. An exception thrown by
        // trackEvent would skip the exit call.
        BlockTracer2.enter(302);
        // 倒数第二个参数为默认参数掩码
        EventTracker.trackEvent(EventTracker.INSTANCE,
            "AVS2025120101",
            "注册登录页",
            null,
            "验证码登录页",
            null,
            null,
            null,
            null,
            null,
            null,
            1012,
            null
        );
        BlockTracer2.exit(302);
    }
    
    /**
     * 上报一键登录页埋点
     */
    public final void trackOneKeyLoginPage() {
        BlockTracer2.enter(303);
        // Same event id, page title and mask as the code-login method. Only the fourth argument
        // differs, so the two pages are told apart by that value alone.
        EventTracker.trackEvent(EventTracker.INSTANCE,
            "AVS2025120101",
            "注册登录页",
            null,
            "一键登录页",
            null,
            null,
            null,
            null,
            null,
            null,
            1012,
            null
        );
        BlockTracer2.exit(303);
    }
}
