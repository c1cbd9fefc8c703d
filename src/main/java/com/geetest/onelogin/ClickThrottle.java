package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class ClickThrottle {
    /**
     * Shared by all callers and starts at 0, so the first call returns false.
     */
    private static long lastClickTime;

    // Returns true when called again within 200 ms of the last accepted click
    public static boolean isRapidClick() {
        BlockTracer2.enter(71125);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime <= 200) {
            BlockTracer2.exit(71125);
            return true;
        }
        // Rejected calls leave the time unchanged. With calls at 0, 150 and 300 ms, the 300 ms
        // call passes because 300 is more than 200.
        lastClickTime = currentTimeMillis;
        BlockTracer2.exit(71125);
        return false;
    }
}
