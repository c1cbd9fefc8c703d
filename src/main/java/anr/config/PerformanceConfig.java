/*
 * Immutable pairing of an enable flag with an integer interval, compared field by field. equals
 * needs both fields to match and hashCode combines the same two fields, so equal instances hash
 * alike. Nothing here checks that the interval is positive.
 */
package anr.config;

public final class PerformanceConfig {
    public final boolean enable;
    public final int interval;

    public PerformanceConfig(boolean enable, int interval) {
        this.enable = enable;
        this.interval = interval;
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public final int getInterval() {
        return this.interval;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof PerformanceConfig) {
                PerformanceConfig other = (PerformanceConfig) object;
                if (this.enable == other.enable && this.interval == other.interval) {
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

        // Example: enable true with interval 60 gives 1*31+60 = 91, and enable false with interval
        // 60 gives 60.
        return enableHash * 31 + Integer.hashCode(this.interval);
    }

    public String toString() {
        return "Performance(enable=" + this.enable + ", interval=" + this.interval + ')';
    }
}
