/*
 * Every call goes to Logz under a tag: log and info write at info level, debug at debug level, and
 * error logs the throwable.
 */
package com.dorvinia.cylavik.sdk.webview.utils;

import com.dorvinia.cylavik.lzlogan.Logz;

/**
 * The web view module's log, through Logz; without a tag it logs under "WebView".
 */
public final class LogUtil {

    private static final String TAG = "WebView";

    private LogUtil() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Logz.Companion.tag(tag).i(msg);
    }

    public static void info(String tag, String msg) {
        Logz.Companion.tag(tag).i(msg);
    }

    public static void debug(String tag, String msg) {
        Logz.Companion.tag(tag).d(msg);
    }

    public static void error(Throwable e) {
        error(TAG, e);
    }

    public static void error(String tag, Throwable e) {
        Logz.Companion.tag(tag).e(e);
    }
}
