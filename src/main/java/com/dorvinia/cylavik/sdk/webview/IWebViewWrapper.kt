/*
 * One engine's view behind LWebView. It gives LWebView the engine view to add, and takes every
 * call LWebView passes on, with the engine-neutral clients, settings and results.
 */
package com.dorvinia.cylavik.sdk.webview

import android.view.View
import android.webkit.ValueCallback

/**
 * One web engine's view behind LWebView (AndroidWebViewWrapper for the platform WebView).
 */
interface IWebViewWrapper {
    val view: View
    val originalUrl: String
    val url: String

    fun clearDisappearingChildren()
    fun removeAllViews()
    fun destroy()
    fun onPause()
    fun onResume()
    fun evaluateJavascript(script: String?, callback: ValueCallback<String>?)
    fun loadUrl(url: String?)
    fun reload()
    fun goBack()
    fun canGoBack(): Boolean
    fun removeJavascriptInterface(name: String?)
    fun setScrollListener(listener: ScrollListener?)
    /**
     * The LWebView is passed so that the client wrappers report it instead of the engine's own
     * view.
     */
    fun setWebViewClient(view: LWebView, client: LWebViewClient?)
    fun setDownloadListener(listener: AnimationHelper?)
    fun getHitTestResult(): LoginAnalytics
    fun addJavascriptInterface(obj: Any?, interfaceName: String?)
    fun getSettings(): LWebSettings
    fun setWebContentsDebuggingEnabled(enabled: Boolean)
    /**
     * As with setWebViewClient, the LWebView goes with the client.
     */
    fun setWebChromeClient(view: LWebView, client: LWebChromeClient?)
}
