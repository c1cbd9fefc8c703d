/*
 * Immutable value that pairs two ints, labelRes and iconRes. Equality and hashing use both fields,
 * so two instances built from the same pair can replace each other as map keys or list entries.
 */
package com.ralrotec.ivoice.works;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class WorkActionPresentation {
    public final int iconRes;
    public final int labelRes;

    /**
     * The arguments come label first, then icon, which is the reverse of the field order. Swapping
     * them gives a different but still valid value.
     */
    public WorkActionPresentation(int labelRes, int iconRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WorkActionPresentation)) {
            return false;
        }
        WorkActionPresentation workActionPresentation = (WorkActionPresentation) other;
        return this.labelRes == workActionPresentation.labelRes && this.iconRes == workActionPresentation.iconRes;
    }

    @Override
    public int hashCode() {
        BlockTracer2.enter(3634);
        // This hash matches equals. For labelRes 2 and iconRes 5 it gives 2*31+5 = 67, and the 31
        // multiplier keeps the swapped pair apart (5*31+2 = 157).
        int result = (Integer.hashCode(this.labelRes) * 31) + Integer.hashCode(this.iconRes);
        BlockTracer2.exit(3634);
        return result;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(3633);
        String result = "WorkActionPresentation(labelRes=" + this.labelRes + ", iconRes=" + this.iconRes + ")";
        BlockTracer2.exit(3633);
        return result;
    }
}
