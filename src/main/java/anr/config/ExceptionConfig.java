/*
 * Immutable value wrapping one on/off flag. equals compares only that flag, so all instances with
 * the same flag are equal, and hashCode maps true to 1 and false to 0 so that equal instances
 * always hash alike.
 */
package anr.config;

public final class ExceptionConfig {
    public final boolean enable;

    public ExceptionConfig(boolean enable) {
        this.enable = enable;
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof ExceptionConfig) {
                ExceptionConfig other = (ExceptionConfig) object;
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
        return "ExceptionConf(enable=" + this.enable + ')';
    }
}
