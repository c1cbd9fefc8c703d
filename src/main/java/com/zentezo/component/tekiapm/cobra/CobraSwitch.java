/*
 * Holds one process-wide on/off flag in a static field that defaults to false. The INSTANCE
 * accessors read and write that same static.
 */
package com.zentezo.component.tekiapm.cobra;

public final class CobraSwitch {

    public static boolean enabled;

    public static final CobraSwitch INSTANCE = new CobraSwitch();

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        CobraSwitch.enabled = enabled;
    }
}
