/*
 * Holds one global mutable debug switch, true by default, with a getter.
 */
package com.ralrotec.ivoice.common.debug;

public abstract class DebugFlags {
    public static boolean enabled = true;

    public static final boolean getEnabled() {
        return enabled;
    }
}
