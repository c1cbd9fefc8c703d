package app.logging;

import android.util.Log;

/**
 * Logs the failures of building a report.
 */
public abstract class ReportLogger {
    private static final String TAG = "Report";

    public static void error(Throwable e) {
        Log.e(TAG, "report failed", e);
    }
}
