/*
 * Single-method callback that receives a new long position value.
 */
package com.ralrotec.ivoice.works.utils;

public interface PositionListener {
    void onPositionChanged(long newPosition);
}
