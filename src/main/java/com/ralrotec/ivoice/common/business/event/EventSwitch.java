/*
 * Process-wide on/off flag for the event system, off by default; the public field and both
 * accessors share one static value.
 */
package com.ralrotec.ivoice.common.business.event;

/**
 * 事件系统开关
 */

public abstract class EventSwitch {

    /**
     * 包外可见的属性。
     */
    public static boolean enabled = false;

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean enabled) {
        EventSwitch.enabled = enabled;
    }
}
