/*
 * Adapts the platform WebView to IWebViewWrapper: init creates one WebViewEx, and every member
 * forwards to it. The client setters wrap the given LWebViewClient or LWebChromeClient, together
 * with the LWebView, in adapter classes. They ignore null, so passing null leaves the previous
 * client installed. Getters wrap platform results such as settings and the hit-test result in
 * library types, and turn null URLs into empty strings.
 */
package com.dorvinia.cylavik.sdk.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView

class AndroidWebViewWrapper(context: Context?): com.dorvinia.cylavik.sdk.webview.IWebViewWrapper {
    val webView: WebViewEx

    /**
     * WebView subclass that also implements scroll.ScrollObserver; onScrollChanged calls super
     * first, so platform scroll handling runs before notifyScrollChanged.
     */
    class WebViewEx(context: Context?, attributeSet: AttributeSet?) :
        WebView(context, attributeSet), scroll.ScrollObserver {

        fun setScrollListener(listener: ScrollListener?) {}
        fun notifyScrollChanged(left: Int, top: Int, right: Int, bottom: Int) {}

        override fun onScrollChanged(left: Int, top: Int, right: Int, bottom: Int) {
            super.onScrollChanged(left, top, right, bottom)
            notifyScrollChanged(left, top, right, bottom)
        }

        override fun onOverScrolled(
            scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        }
    }

    /**
     * Holds the platform hit-test result, which may be null, typed as LoginAnalytics for callers
     * of getHitTestResult.
     */
    class HitTestResultWrapper(val hitTestResult: WebView.HitTestResult?) : com.dorvinia.cylavik.sdk.webview.LoginAnalytics() {

    }

    init {
        // Created with a null AttributeSet, so no XML attributes are applied.
        webView = WebViewEx(context, null)
    }

    override val view: View
        get() = webView
    /**
     * The platform may return null here; it becomes an empty string, and url below does the same.
     */
    override val originalUrl: String
        get() = webView.originalUrl ?: ""
    override val url: String
        get() = webView.url ?: ""

    override fun clearDisappearingChildren() {
        webView.clearDisappearingChildren()
    }

    override fun removeAllViews() {
        webView.removeAllViews()
    }

    override fun destroy() {
        webView.destroy()
    }

    override fun onPause() {
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
    }

    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }

    override fun loadUrl(url: String?) {
        webView.loadUrl(url)
    }

    override fun reload() {
        webView.reload()
    }

    override fun goBack() {
        webView.goBack()
    }

    override fun canGoBack() = webView.canGoBack()

    override fun removeJavascriptInterface(name: String?) {
        webView.removeJavascriptInterface(name)
    }

    override fun setScrollListener(listener: ScrollListener?) {
        webView.setScrollListener(listener)
    }

    override fun setWebViewClient(view: LWebView, client: LWebViewClient?) {
        if (client != null) {
            webView.webViewClient = WebViewClientWrapper(view, client)
        }
    }

    override fun setDownloadListener(listener: AnimationHelper?) {
        webView.setDownloadListener(listener)
    }

    override fun getHitTestResult(): LoginAnalytics {
        // Builds a new wrapper on each call around the hit-test result read at that moment.
        return HitTestResultWrapper(webView.hitTestResult)
    }


    override fun addJavascriptInterface(obj: Any?, interfaceName: String?) {
        webView.addJavascriptInterface(obj, interfaceName)
    }

    override fun getSettings(): com.dorvinia.cylavik.sdk.webview.LWebSettings {
        // Builds a new WebSettingsWrapper on each call around the platform settings.
        return WebSettingsWrapper(webView.settings)
    }

    override fun setWebContentsDebuggingEnabled(enabled: Boolean) {
        // A static platform call, so it applies to every WebView in the app process, not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(enabled)
    }

    override fun setWebChromeClient(view: LWebView, client: LWebChromeClient?) {
        if (client != null) {
            webView.webChromeClient = WebChromeClientWrapper(view, client)
        }
    }
}
