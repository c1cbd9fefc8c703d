/*
 * Platform WebViewClient that sends each page callback to an LWebViewClient and reports the stored
 * LWebView instead of the engine's view. Requests, errors and responses are copied into the
 * engine-neutral Info types, and null URLs become "" where the client takes a String. Intercepted
 * responses are turned back into WebResourceResponse. For SSL and HTTP-auth events the client is
 * only told, and the platform's default handling then follows.
 */
package com.dorvinia.cylavik.sdk.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The platform WebViewClient that hands each callback to an LWebViewClient, with the LWebView in
 * place of the engine's view.
 */
class WebViewClientWrapper(private val view: LWebView, private val client: LWebViewClient) : WebViewClient() {

    override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
        // A missing request or URL gives a WebResourceRequestInfo with a null URL, which the
        // client's default turns into "".
        return client.shouldOverrideUrlLoading(view, WebResourceRequestInfo(request?.url?.toString()))
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        // Goes through shouldOverrideUrl, whose default calls shouldOverrideUrlLoading(view, url).
        return client.shouldOverrideUrl(view, url ?: "")
    }

    override fun shouldInterceptRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A null result from the client returns null, so the engine loads the resource itself.
        return client.shouldInterceptRequest(view, WebResourceRequestInfo(request?.url?.toString()))?.toResponse()
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
        return client.shouldInterceptRequest(view, url ?: "")?.toResponse()
    }

    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        client.onPageStarted(view, url ?: "", favicon)
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        client.onPageFinished(view, url ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        client.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // A missing error is sent as code 0 with a null description.
        client.onReceivedError(
            view,
            WebResourceRequestInfo(request?.url?.toString()),
            WebResourceErrorInfo(error?.errorCode ?: 0, error?.description?.toString())
        )
    }

    override fun onReceivedHttpError(webView: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // The response's MIME type, encoding and body stream are copied; a missing response gives
        // all nulls.
        client.onReceivedHttpError(
            view,
            WebResourceRequestInfo(request?.url?.toString()),
            WebResourceResponseInfo(errorResponse?.mimeType, errorResponse?.encoding, errorResponse?.data)
        )
    }

    override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // A missing SslError is sent with primaryError -1.
        client.onReceivedAuthRequest(view, SslErrorInfo(error?.url, error?.primaryError ?: -1), null)
        // The platform default then cancels the load; the client cannot let it go ahead.
        super.onReceivedSslError(webView, handler, error)
    }

    override fun onReceivedHttpAuthRequest(webView: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        client.onReceivedAuthRequest(view, null, HttpAuthInfo(host, realm))
        // The platform default then cancels the auth request after the client has seen it.
        super.onReceivedHttpAuthRequest(webView, handler, host, realm)
    }

    /**
     * Builds the platform response from the client's MIME type, encoding and data.
     */
    private fun WebResourceResponseInfo.toResponse() = WebResourceResponse(mimeType, encoding, data)
}
