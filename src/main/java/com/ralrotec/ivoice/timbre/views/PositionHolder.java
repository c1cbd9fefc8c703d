/*
 * Immutable holder for one int index, set once at construction and read back unchanged.
 */
package com.ralrotec.ivoice.timbre.views;

public final class PositionHolder {
    public final int index;

    public PositionHolder(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
