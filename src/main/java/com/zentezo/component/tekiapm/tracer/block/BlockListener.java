package com.zentezo.component.tekiapm.tracer.block;

/**
 * Callback for receiving block related message dispatching information.
 */
public interface BlockListener {

    /**
     * Each call passes the thread, its timing values and stackTrace as one String.
     */
    void onBlock(boolean isMainThread, String threadName, long[] cpuRateInfo, long beginDispatch,
                 long beginSwitch, long endSwitch, String stackTrace);
}
