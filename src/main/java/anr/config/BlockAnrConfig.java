/*
 * Immutable value holding an on/off flag and an integer threshold, with equality, hashing and a
 * string form built from both fields. Two instances with the same flag and threshold are equal and
 * hash alike, even when they are different objects.
 */
package anr.config;

public final class BlockAnrConfig {
    public final boolean enable;
    public final int threshold;

    public BlockAnrConfig(boolean enable, int threshold) {
        this.enable = enable;
        this.threshold = threshold;
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public final int getThreshold() {
        return this.threshold;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof BlockAnrConfig) {
                BlockAnrConfig other = (BlockAnrConfig) object;
                if (this.enable == other.enable && this.threshold == other.threshold) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public int hashCode() {
        boolean enabled = this.enable;

        byte enableHash;
        if (enabled) {
            enableHash = 1;
        } else {
            enableHash = 0;
        }

        // Example: enable true with threshold 5 gives 1*31+5 = 36, and enable false with threshold
        // 5 gives 5.
        return enableHash * 31 + Integer.hashCode(this.threshold);
    }

    public String toString() {
        return "BlockAnr(enable=" + this.enable + ", threshold=" + this.threshold + ')';
    }
}
