package com.zentezo.component.tekiapm.utils;

/**
 * Reordering or inserting constants changes ordinal() and values() order for any code that relies
 * on them.
 */
public enum Constants$Type {
    NORMAL, ANR, STARTUP,
    LAG, SIGNAL_ANR, LAG_IDLE_HANDLER,
    PRIORITY_MODIFIED, TIMERSLACK_MODIFIED
}
