/*
 * Keeps a start time and reports whether more than thirty minutes have passed since it, logging
 * when they have; setStartTime moves the window.
 */
package com.zentezo.component.policytower.util;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class SessionTimer {

    /**
     * Defaults to the time the class loads until setStartTime replaces it.
     */
    public static long startTimeMillis = System.currentTimeMillis();

    public static final boolean shouldCheckConfig(long nowTimeMillis) {
        BlockTracer2.enter(18750);
        boolean switchThresholdExceeded = isSwitchThresholdExceeded(nowTimeMillis);
        BlockTracer2.exit(18750);
        return switchThresholdExceeded;
    }

    public static final boolean isSwitchThresholdExceeded(long nowTimeMillis) {
        BlockTracer2.enter(18748);
        // 30 分钟
        boolean exceeded = (nowTimeMillis - startTimeMillis) > 1800000;
        if (exceeded) {
            PolicyTowerLog.log("\u89e6\u53d1\u524d\u53f0\u5207\u6362\u914d\u7f6e\u68c0\u67e5");
        }
        BlockTracer2.exit(18748);
        return exceeded;
    }

    public static final long getStartTime() {
        return startTimeMillis;
    }

    public static final void setStartTime(long startTime) {
        startTimeMillis = startTime;
    }
}
