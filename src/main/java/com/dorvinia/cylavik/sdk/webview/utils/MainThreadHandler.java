package com.dorvinia.cylavik.sdk.webview.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The web view module's one Handler on the main thread.
 */
public final class MainThreadHandler {

    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Handler instance = handler;

    private MainThreadHandler() {
    }
}
