/*
 * Immutable value of four independent flags, fixed in the constructor. Equality and hashing both
 * cover all four flags, so instances with the same flags compare equal and hash alike.
 */
package com.ralrotec.ivoice.fragment.dialog;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class CloneWayVisibility {
    public final boolean selectReadVisible;
    public final boolean cloneReadVisible;
    public final boolean selectMusicVisible;
    public final boolean cloneMusicVisible;

    /**
     * All four parameters are booleans, so swapping two of them still compiles; callers must keep
     * this order.
     */
    public CloneWayVisibility(boolean selectReadVisible, boolean cloneReadVisible, boolean selectMusicVisible, boolean cloneMusicVisible) {
        this.selectReadVisible = selectReadVisible;
        this.cloneReadVisible = cloneReadVisible;
        this.selectMusicVisible = selectMusicVisible;
        this.cloneMusicVisible = cloneMusicVisible;
    }

    public final boolean getCloneMusicVisible() {
        return this.cloneMusicVisible;
    }

    public final boolean getCloneReadVisible() {
        return this.cloneReadVisible;
    }

    public final boolean getSelectMusicVisible() {
        return this.selectMusicVisible;
    }

    public final boolean getSelectReadVisible() {
        return this.selectReadVisible;
    }

    @Override
    public int hashCode() {
        BlockTracer2.enter(1454);
        // Standard 31-multiplier fold in field order. With all flags false, each Boolean.hashCode
        // is 1237, giving ((1237*31+1237)*31+1237)*31+1237 = 38079808.
        int hashCode = (((((Boolean.hashCode(this.selectReadVisible) * 31) + Boolean.hashCode(this.cloneReadVisible)) * 31) + Boolean.hashCode(this.selectMusicVisible)) * 31) + Boolean.hashCode(this.cloneMusicVisible);
        BlockTracer2.exit(1454);
        return hashCode;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(1453);
        String str = "CloneWayVisibility(selectReadVisible=" + this.selectReadVisible + ", cloneReadVisible=" + this.cloneReadVisible + ", selectMusicVisible=" + this.selectMusicVisible + ", cloneMusicVisible=" + this.cloneMusicVisible + ")";
        BlockTracer2.exit(1453);
        return str;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the same four fields that hashCode folds, which keeps equal instances hashing
        // alike.
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(obj instanceof CloneWayVisibility)) {
            return false;
        }
        CloneWayVisibility cloneWayVisibility = (CloneWayVisibility) obj;
        return this.selectReadVisible == cloneWayVisibility.selectReadVisible && this.cloneReadVisible == cloneWayVisibility.cloneReadVisible && this.selectMusicVisible == cloneWayVisibility.selectMusicVisible && this.cloneMusicVisible == cloneWayVisibility.cloneMusicVisible;
    }
}
