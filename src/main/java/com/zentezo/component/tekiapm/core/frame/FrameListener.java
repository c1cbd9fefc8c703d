package com.zentezo.component.tekiapm.core.frame;

/**
 * Callback for receiving per-frame rendering cost.
 */
public interface FrameListener {

    /**
     * Implementations receive one call per frame with its start and cost.
     */
    void onFrame(long frameStartNanos, int totalFrames, long frameCostNanos);
}
