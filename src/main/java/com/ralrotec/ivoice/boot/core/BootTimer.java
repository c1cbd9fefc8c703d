/*
 * Measures a wall-clock interval: markStart and markEnd store System.currentTimeMillis (each
 * inside BlockTracer2 enter/exit), and getElapsed returns end minus start.
 */
package com.ralrotec.ivoice.boot.core;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * 耗时计算
 */

public final class BootTimer {
    public long startTime;
    public long endTime;

    public final void markStart() {
        BlockTracer2.enter(9202);
        this.startTime = System.currentTimeMillis();
        BlockTracer2.exit(9202);
    }

    public final void markEnd() {
        BlockTracer2.enter(9203);
        this.endTime = System.currentTimeMillis();
        BlockTracer2.exit(9203);
    }

    /**
     * Call markStart before markEnd; an unset field stays 0, so the result is just the other
     * timestamp or its negation.
     */
    public final long getElapsed() {
        return this.endTime - this.startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getStartTime() {
        return startTime;
    }
}
