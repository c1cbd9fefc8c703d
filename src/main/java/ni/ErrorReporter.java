/*
 * Sends the image loader's log calls to Logz under one tag, handing the format and arguments over
 * as they are. Some methods are interchangeable: log and logFormat both write at debug level, and
 * logError and report both write the throwable at error level.
 */
package ni;

import com.dorvinia.cylavik.lzlogan.Logz;

/** The image loader's log: formatted messages and caught errors go to Logz under the "ImageLoader" tag. */
public final class ErrorReporter {

    private static final String TAG = "ImageLoader";

    private ErrorReporter() {
    }

    public static void log(String format, Object... args) {
        Logz.tag(TAG).d(format, args);
    }

    public static void logFormat(String format, Object... args) {
        Logz.tag(TAG).d(format, args);
    }

    public static void info(String format, Object... args) {
        Logz.tag(TAG).i(format, args);
    }

    public static void logInfo(String message) {
        Logz.tag(TAG).i(message);
    }

    public static void warn(String format, Object... args) {
        Logz.tag(TAG).w(format, args);
    }

    public static void logError(Throwable throwable) {
        Logz.tag(TAG).e(throwable);
    }

    public static void report(Throwable throwable) {
        Logz.tag(TAG).e(throwable);
    }
}
