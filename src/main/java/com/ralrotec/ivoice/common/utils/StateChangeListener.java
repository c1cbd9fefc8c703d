/*
 * Declares a one-method callback that reports a state change as a single boolean, hasFocus.
 */
package com.ralrotec.ivoice.common.utils;

public interface StateChangeListener {
    public void onStateChanged(boolean hasFocus);
}
