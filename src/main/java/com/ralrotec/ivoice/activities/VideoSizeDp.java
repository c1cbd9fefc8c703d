/*
 * Immutable pair of integer width and height with value equality. Equals compares both fields, and
 * hashCode combines them, so equal sizes always hash alike.
 */
package com.ralrotec.ivoice.activities;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class VideoSizeDp {
    public final int width;
    public final int height;

    public VideoSizeDp(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    /** The size under the names the detail page reads it by (widthDp, heightDp). */
    public final int getWidthDp() {
        return this.width;
    }

    public final int getHeightDp() {
        return this.height;
    }

    /**
     * Equality needs the same class (or a subclass, since the class is final) and matching width
     * and height; the dp getters read the same fields.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof VideoSizeDp)) {
            return false;
        } else {
            VideoSizeDp that = (VideoSizeDp)obj;
            if (this.width != that.width) {
                return false;
            } else {
                return this.height == that.height;
            }
        }
    }

    public int hashCode() {
        BlockTracer2.enter(347);
        // Integer.hashCode returns the value itself. For example, width 16 and height 9 give 16 *
        // 31 + 9 = 505, while 9 by 16 gives 295, so swapped sizes differ.
        int result = Integer.hashCode(this.width);
        result = result * 31 + Integer.hashCode(this.height);
        BlockTracer2.exit(347);
        return result;
    }

    public String toString() {
        BlockTracer2.enter(346);
        String result =  "VideoSizeDp(width=" + this.width + ", height=" + this.height + ")";
        BlockTracer2.exit(346);
        return result;
    }
}
