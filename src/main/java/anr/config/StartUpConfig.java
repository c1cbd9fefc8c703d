/*
 * Immutable holder for a single on/off flag, compared by value. Instances with the same flag are
 * equal and share the hash 1 for true or 0 for false, and toString wraps the flag in StartUp(...).
 */
package anr.config;

public final class StartUpConfig {
    public final boolean enable;

    public StartUpConfig(boolean enable) {
        this.enable = enable;
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof StartUpConfig) {
                StartUpConfig other = (StartUpConfig) object;
                if (this.enable == other.enable) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public int hashCode() {
        return this.enable ? 1 : 0;
    }

    public String toString() {
        return "StartUp(enable=" + this.enable + ')';
    }
}
