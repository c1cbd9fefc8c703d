/*
 * Immutable value of five integer settings: a collection time and four thresholds named normal,
 * bad, terrible and frozen. Equality needs all five fields to match, and hashCode folds the same
 * five fields in a fixed order, so equal instances always hash alike. Nothing here checks that the
 * thresholds are ordered, positive or related to the collection time. Callers get back exactly the
 * values they passed in, both through the public fields and through the getters.
 */
package anr.config;

public final class FrameConfig {
    public final int collectTime;
    public final int normalThreshold;
    public final int badThreshold;
    public final int terribleThreshold;
    public final int frozenThreshold;

    public FrameConfig(int collectTime, int normalThreshold, int badThreshold, int terribleThreshold, int frozenThreshold) {
        this.collectTime = collectTime;
        this.normalThreshold = normalThreshold;
        this.badThreshold = badThreshold;
        this.terribleThreshold = terribleThreshold;
        this.frozenThreshold = frozenThreshold;
    }

    public final int getBadThreshold() {
        return this.badThreshold;
    }

    public final int getCollectTime() {
        return this.collectTime;
    }

    public final int getFrozenThreshold() {
        return this.frozenThreshold;
    }

    public final int getNormalThreshold() {
        return this.normalThreshold;
    }

    public final int getTerribleThreshold() {
        return this.terribleThreshold;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof FrameConfig) {
                FrameConfig other = (FrameConfig) object;
                if (this.collectTime == other.collectTime && this.normalThreshold == other.normalThreshold && this.badThreshold == other.badThreshold && this.terribleThreshold == other.terribleThreshold && this.frozenThreshold == other.frozenThreshold) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public int hashCode() {
        byte prime = 31;
        // Folds the fields with multiplier 31 in declaration order, and int overflow wraps
        // silently. With every field equal to 1, partial is (31+1)*31 = 992, and the result is
        // 31*(31*(992+1)+1)+1 = 954305.
        int partial = (prime * Integer.hashCode(this.collectTime) + Integer.hashCode(this.normalThreshold)) * prime;
        return (prime * (prime * (partial + Integer.hashCode(this.badThreshold)) + Integer.hashCode(this.terribleThreshold)) + Integer.hashCode(this.frozenThreshold));
    }

    public String toString() {
        return "Frame(collectTime=" + this.collectTime + ", normalThreshold=" + this.normalThreshold + ", badThreshold=" + this.badThreshold + ", terribleThreshold=" + this.terribleThreshold + ", frozenThreshold=" + this.frozenThreshold + ')';
    }
}
