/*
 * Keeps the last foreground switch time in a static field, first set to class-load time. It
 * reports whether more than thirty minutes have passed since then, logging when they have.
 */
package com.zentezo.component.policytower.util;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class ForegroundSwitchUtils {

    public static long lastSwitchTime = System.currentTimeMillis();

    public static final long getLastSwitchTime() {
        return lastSwitchTime;
    }

    public static final void setLastSwitchTime(long switchTime) {
        lastSwitchTime = switchTime;
    }

    /**
     * Returns the same result as isForegroundSwitchTimeout, with the same logging.
     */
    public static final boolean checkForegroundSwitch(long currentTimeMillis) {
        BlockTracer2.enter(23262);
        boolean isForegroundSwitchTimeout = isForegroundSwitchTimeout(currentTimeMillis);
        BlockTracer2.exit(23262);
        return isForegroundSwitchTimeout;
    }

    public static final boolean isForegroundSwitchTimeout(long currentTimeMillis) {
        BlockTracer2.enter(23260);
        // more than 30 minutes since the last switch
        boolean isTimeout = currentTimeMillis - lastSwitchTime > 1800000;
        // The test is strictly greater than 1800000 ms: with lastSwitchTime 0, a current time of
        // 1800000 gives false and 1800001 gives true. lastSwitchTime is not updated here, so later
        // calls keep returning true until setLastSwitchTime is called.
        if (isTimeout) {
            PolicyLog.log("触发前台切换配置检查");
        }
        BlockTracer2.exit(23260);
        return isTimeout;
    }
}
