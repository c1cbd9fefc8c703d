package com.dorvinia.cylavik.sdk.webview.utils;

/**
 * The statistics reporters' name for the web view module's log (LogUtil).
 */
public final class WebLogger {

    private WebLogger() {
    }

    public static void log(String tag, String msg) {
        LogUtil.log(tag, msg);
    }
}
