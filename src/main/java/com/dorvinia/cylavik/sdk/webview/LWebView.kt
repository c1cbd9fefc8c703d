/*
 * A FrameLayout that makes one engine view in init and fills itself with it. Every settings,
 * client, JavaScript, navigation and lifecycle call is passed to webViewWrapper. Clients are
 * passed with this view, so callbacks report the LWebView.
 */
package com.dorvinia.cylavik.sdk.webview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout

/**
 * The app's web view: a frame that holds one engine view (IWebViewWrapper) and hands every call
 * on to it, with the engine-neutral clients LWebViewClient and LWebChromeClient.
 */
open class LWebView : FrameLayout {

    /**
     * Set in init, which every constructor calls, so it is ready before any other method runs.
     */
    lateinit var webViewWrapper: IWebViewWrapper

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Creates the engine view and fills the frame with it.
     */
    open fun init(context: Context) {
        // init is called from the constructors, so an override runs before the subclass's own
        // property initializers.
        webViewWrapper = AndroidWebViewWrapper(context)
        addView(webViewWrapper.view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Asks the wrapper on each read, with no caching.
     */
    val settings: LWebSettings
        get() = webViewWrapper.getSettings()

    val url: String
        get() = webViewWrapper.url

    val originalUrl: String
        get() = webViewWrapper.originalUrl

    fun setJavaScriptEnabled(enabled: Boolean) {
        settings.setJavaScriptEnabled(enabled)
    }

    fun setWebContentsDebuggingEnabled(enabled: Boolean) {
        webViewWrapper.setWebContentsDebuggingEnabled(enabled)
    }

    /**
     * Passes this view with the client, so the wrapper's callbacks report the LWebView.
     */
    open fun setWebViewClient(client: LWebViewClient?) {
        webViewWrapper.setWebViewClient(this, client)
    }

    open fun setWebChromeClient(client: LWebChromeClient?) {
        webViewWrapper.setWebChromeClient(this, client)
    }

    fun setDownloadListener(listener: LDownloadListener?) {
        // The listener is wrapped in AnimationHelper before it reaches the engine; null passes
        // straight through as null.
        webViewWrapper.setDownloadListener(listener?.let { AnimationHelper(it) })
    }

    fun addJavascriptInterface(obj: Any?, interfaceName: String?) {
        webViewWrapper.addJavascriptInterface(obj, interfaceName)
    }

    fun removeJavascriptInterface(name: String?) {
        webViewWrapper.removeJavascriptInterface(name)
    }

    fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        webViewWrapper.evaluateJavascript(script, callback)
    }

    fun loadUrl(url: String?) {
        webViewWrapper.loadUrl(url)
    }

    fun reload() {
        webViewWrapper.reload()
    }

    fun canGoBack(): Boolean = webViewWrapper.canGoBack()

    fun goBack() {
        webViewWrapper.goBack()
    }

    fun onResume() {
        webViewWrapper.onResume()
    }

    fun onPause() {
        webViewWrapper.onPause()
    }

    open fun destroy() {
        webViewWrapper.destroy()
    }
}
