package com.dorvinia.cylavik.sdk.webview

import android.graphics.Bitmap

/**
 * Engine-neutral page callbacks; WebViewClientWrapper calls them from the engine's client. Every
 * callback does nothing by default, and no URL is taken over.
 */
open class LWebViewClient {

    open fun shouldOverrideUrlLoading(view: LWebView, request: WebResourceRequestInfo): Boolean {
        return shouldOverrideUrl(view, request.url ?: "")
    }

    /**
     * The URL form that the bridge wrappers call; it asks shouldOverrideUrlLoading(view, url).
     */
    open fun shouldOverrideUrl(view: LWebView, url: String): Boolean {
        return shouldOverrideUrlLoading(view, url)
    }

    open fun shouldOverrideUrlLoading(view: LWebView, url: String): Boolean = false

    open fun shouldInterceptRequest(view: LWebView, request: WebResourceRequestInfo): WebResourceResponseInfo? =
        shouldInterceptRequest(view, request.url ?: "")

    open fun shouldInterceptRequest(view: LWebView, url: String): WebResourceResponseInfo? = null

    open fun onPageStarted(view: LWebView, url: String, favicon: Bitmap?) {}

    open fun onPageFinished(view: LWebView, url: String) {}

    open fun onReceivedError(view: LWebView, errorCode: Int, description: String?, failingUrl: String?) {}

    open fun onReceivedHttpError(view: LWebView, request: WebResourceRequestInfo, errorResponse: WebResourceResponseInfo) {}

    open fun onReceivedError(view: LWebView, request: WebResourceRequestInfo, error: WebResourceErrorInfo) {}

    open fun onReceivedAuthRequest(view: LWebView, sslError: SslErrorInfo?, httpAuth: HttpAuthInfo?) {}
}
