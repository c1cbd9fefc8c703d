package com.dorvinia.cylavik.sdk.webview

import android.content.Context

/**
 * Entry of the web view module: keeps the application context and runs the configuration
 * blocks with it.
 */
object WebViewSdk {

    var appContext: Context? = null
        private set

    class WebViewSdkCallback(val context: Context?)

    fun withContext(context: Context?, block: WebViewSdkCallback.() -> Unit) {
        if (context != null) {
            appContext = context.applicationContext ?: context
        }
        WebViewSdkCallback(appContext).block()
    }
}
