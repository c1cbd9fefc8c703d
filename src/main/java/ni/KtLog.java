package ni;

import com.dorvinia.cylavik.lzlogan.Logz;

/** The network monitor's log, under the "NetworkMonitor" tag. */
public final class KtLog {

    private KtLog() {
    }

    public static void info(String format, Object... args) {
        Logz.tag("NetworkMonitor").i(format, args);
    }
}
