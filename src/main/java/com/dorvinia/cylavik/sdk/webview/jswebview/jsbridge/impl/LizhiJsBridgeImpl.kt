/*
 * Connects an LJavaScriptWebView to a JavaScript bridge. It wraps the caller's web view client so
 * that navigations using JsBridgeConfig.scheme go to JsbDispatcher with the current request
 * handler, and everything else is forwarded to the wrapped client. When a page outside the bridge
 * scheme finishes loading, it runs the injection scripts and then the currentUrl string, and fires
 * the page's pending events. The events fire once, from either the evaluation callback or a 500 ms
 * fallback on the main-thread handler. isJsInjected and webView.loadJavascript keep injection and
 * triggering to one pass per page. initPageUrl must run before a page finishes, or nothing is
 * injected.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview.jsbridge.impl

import android.content.Context
import android.graphics.Bitmap
import android.webkit.ValueCallback
import webview.bridge.BaseJsBridge
import webview.bridge.EmptyJsRequestHandler
import webview.bridge.JsBridge
import com.google.gson.Gson
import com.dorvinia.cylavik.sdk.webview.HttpAuthInfo
import com.dorvinia.cylavik.sdk.webview.JsDialogResult
import com.dorvinia.cylavik.sdk.webview.JsPromptInfo
import com.dorvinia.cylavik.sdk.webview.LFileChooserParams
import com.dorvinia.cylavik.sdk.webview.LWebChromeClient
import com.dorvinia.cylavik.sdk.webview.LWebView
import com.dorvinia.cylavik.sdk.webview.LWebViewClient
import com.dorvinia.cylavik.sdk.webview.SslErrorInfo
import com.dorvinia.cylavik.sdk.webview.WebResourceErrorInfo
import com.dorvinia.cylavik.sdk.webview.WebResourceRequestInfo
import com.dorvinia.cylavik.sdk.webview.WebResourceResponseInfo
import com.dorvinia.cylavik.sdk.webview.WebViewFileChooser
import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsCallbackDetail
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsTriggerDetail
import com.dorvinia.cylavik.sdk.webview.utils.GsonHolder
import com.dorvinia.cylavik.sdk.webview.utils.LogUtil
import com.dorvinia.cylavik.sdk.webview.utils.MainThreadHandler
import jsbridge.JsBridgeConfig
import inject.JsInjectionHelper
import java.net.URI

class LizhiJsBridgeImpl(val webView: LJavaScriptWebView) : JsBridge {

    /**
     * Set by initPageUrl. Its text is evaluated as script after the injection scripts, and
     * onDestroy loads it. While it is null or empty, onPageFinished never injects.
     */
    private var currentUrl: String? = null
    private lateinit var context: Context
    /**
     * Set true after an injection. onPageStarted clears it only for URLs outside the bridge
     * scheme, so bridge-scheme loads do not cause a second injection into the same page.
     */
    private var isJsInjected = false

    /**
     * Starts as an empty handler so dispatch and the onPageFinished check always have a target
     * before setRequestHandler runs. onDestroy puts an empty handler back.
     */
    private var requestHandler: BaseJsBridge = EmptyJsRequestHandler()
    /**
     * Gson is fetched from GsonHolder only when nativeCallback or getGson first needs it.
     */
    private val gsonLazy = lazy { GsonHolder.gson }
    private val handler = MainThreadHandler.instance

    override fun wrapWebViewClient(client: LWebViewClient?): LWebViewClient {
        return object : LWebViewClient() {

            /**
             * URL from the latest onPageStarted, passed to the dispatcher as the page that sent
             * the request. It stays empty until the first page start.
             */
            private var lastUrl = ""

            override fun shouldOverrideUrlLoading(
                view: LWebView,
                request: WebResourceRequestInfo
            ): Boolean {
                val url = request.url ?: ""
                // URI.create throws on malformed URLs. The error is logged and the URL falls
                // through to the wrapped client instead of being dispatched.
                try {
                    // A URL whose scheme equals JsBridgeConfig.scheme is consumed by returning
                    // true, so the WebView never navigates to it.
                    if (JsBridgeConfig.scheme == URI.create(url).scheme) {
                        JsbDispatcher.dispatchUri(requestHandler, webView, url, lastUrl)
                        LogUtil.info("JsBridge", "JSWebViewActivity LizhiJSBridge.handleJsRequest url = " + url)
                        return true
                    }
                } catch (e: Exception) {
                    LogUtil.error("JsBridge", e)
                }
                // Non-bridge URLs reach the client's String overload shouldOverrideUrl, not its
                // request overload. Without a client, false lets the WebView load the URL.
                return client?.shouldOverrideUrl(view, url) ?: false
            }

            override fun shouldOverrideUrl(view: LWebView, url: String): Boolean {
                try {
                    if (JsBridgeConfig.scheme == URI.create(url).scheme) {
                        // This overload passes view.url as the source page rather than lastUrl.
                        JsbDispatcher.dispatchUri(requestHandler, webView, url, view.url)
                        LogUtil.info("JsBridge", "JSWebViewActivity LizhiJSBridge.handleJsRequest url = " + url)
                        return true
                    }
                } catch (e: Exception) {
                    LogUtil.error("JsBridge", e)
                }
                return client?.shouldOverrideUrl(view, url) ?: false
            }

            override fun shouldInterceptRequest(
                view: LWebView,
                request: WebResourceRequestInfo
            ): WebResourceResponseInfo? {
                // Resource interception is passed through unchanged. With no client, null lets the
                // WebView fetch the resource itself.
                return client?.shouldInterceptRequest(view, request)
            }

            override fun shouldInterceptRequest(
                view: LWebView,
                url: String
            ): WebResourceResponseInfo? {
                return client?.shouldInterceptRequest(view, url)
            }

            override fun onPageStarted(view: LWebView, url: String, favicon: Bitmap?) {
                try {
                    // A parse failure leaves the flag unchanged, but lastUrl is still recorded and
                    // the client is still notified.
                    if(JsBridgeConfig.scheme != URI.create(url).scheme) {
                        isJsInjected = false
                    }
                } catch (e: Exception) {
                    LogUtil.error("JsBridge", e)
                }
                lastUrl = url
                client?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: LWebView, finalUrl: String) {
                try {
                    // Injection needs the request handler to accept the final URL and must not
                    // have happened yet for this page.
                    if (requestHandler.shouldOverrideUrl(view, finalUrl) && !isJsInjected) {
                        val protocolScheme = JsBridgeConfig.scheme
                        val uri = URI.create(finalUrl)
                        // Injection is also skipped when the finished URL is itself of the bridge
                        // scheme, or when initPageUrl has not supplied a non-empty currentUrl.
                        if (protocolScheme != uri.scheme
                            && currentUrl != null
                            && currentUrl!!.isNotEmpty()
                            ) {
                            LogUtil.info("JsBridge", "onPageFinished, InjectJs. url: " + finalUrl)
                            val scripts = JsInjectionHelper.getInjectionScripts()
                            // Arms the one-shot gate that triggerEvents checks and clears.
                            webView.loadJavascript = true
                            //先执行加载网页js的调用，之后再给出js的通知
                            webView.runJavascriptWithCallback(scripts, null)
                            // Once the currentUrl script has been evaluated, the callback cancels
                            // the pending fallback and triggers the events immediately.
                            webView.runJavascriptWithCallback(currentUrl!!, object : ValueCallback<String> {
                                override fun onReceiveValue(value: String?) {
                                    LogUtil.info("JsBridge", "JSWebViewActivity Webview onPageFinished onReceiveValue $value")
                                    handler.removeCallbacks(triggerEventsRunnable)
                                    triggerEvents()
                                }
                            })
                            // Triggers the events after 500 ms unless the callback above runs first
                            handler.postDelayed(triggerEventsRunnable, 500)
                            // Set after scheduling. Later onPageFinished calls skip injection
                            // until a non-bridge onPageStarted clears the flag.
                            isJsInjected = true
                        } else {
                            LogUtil.info("JsBridge", "onPageFinished, URL WARN! Can't InjectJs. mIsInjectJs=" + isJsInjected + ", finalUrl=" + finalUrl)
                        }
                    } else {
                        LogUtil.info("JsBridge", "onPageFinished, URL WARN! Can't InjectJs. mIsInjectJs=" + isJsInjected + ", finalUrl=" + finalUrl)
                    }
                } catch (e: Exception) {
                    LogUtil.error("JsBridge", e)
                }
                // The wrapped client is notified even when injection was skipped or threw.
                client?.onPageFinished(view, finalUrl)
            }

            /**
             * The error and auth callbacks below only forward to the wrapped client, if there is
             * one.
             */
            override fun onReceivedError(
                view: LWebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                client?.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedHttpError(
                view: LWebView,
                request: WebResourceRequestInfo,
                errorResponse: WebResourceResponseInfo
            ) {
                client?.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedError(
                view: LWebView,
                request: WebResourceRequestInfo,
                error: WebResourceErrorInfo
            ) {
                client?.onReceivedError(view, request, error)
            }

            override fun onReceivedAuthRequest(
                view: LWebView,
                sslError: SslErrorInfo?,
                httpAuth: HttpAuthInfo?
            ) {
                client?.onReceivedAuthRequest(view, sslError, httpAuth)
            }
        }
    }

    override fun wrapChromeClient(client: LWebChromeClient?): LWebChromeClient {
        // The chrome client adds no bridge logic. It only delegates.
        return ChromeClientDelegate(client)
    }

    override fun triggerJsEvent(detail: JsTriggerDetail, callback: ValueCallback<*>?) {
        val functionName = detail.functionName
        val paramsAsJsonString = detail.paramsAsJsonString
        // Missing params become an empty JSON object, so the generated call always receives an
        // object argument.
        triggerEventByName(functionName, paramsAsJsonString ?: "{}", callback)
    }

    override fun nativeCallback(detail: JsCallbackDetail) {
        // The payload is serialized to JSON and placed inline as the argument of the page-side
        // message handler.
        val eval = getGson().toJson(detail.detail)
        LogUtil.debug("JsBridge","nativeCallback, params: $eval")
        val message = "javascript:LizhiJSBridge._handleMessageFromLizhi($eval)"
        // U+2028 and U+2029 are legal inside JSON strings but act as line terminators in older
        // JavaScript string literals. They are escaped so the evaluated call parses.
        webView.runJavascript(message.replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029"))
    }

    override fun initPageUrl() {
        // context is lateinit and becomes valid only once this has run.
        context = webView.context
        currentUrl = JsInjectionHelper.getInjectionDefaultRHS(context)
    }

    override fun setRequestHandler(handler: BaseJsBridge) {
        this.requestHandler = handler
    }

    /**
     * Both the evaluation callback and the 500 ms fallback call this. Whichever runs first clears
     * loadJavascript, and the other finds it false and does nothing. So _triggerEvents and
     * onJsReady run once per injection.
     */
    private fun triggerEvents() {
        if (webView.loadJavascript) {
            webView.loadJavascript = false
            webView.runJavascript("javascript:LizhiJSBridge._triggerEvents()")
            webView.onJsReady()
        }
    }

    /**
     * Held in a field so removeCallbacks can cancel exactly the instance posted in onPageFinished.
     */
    private val triggerEventsRunnable = Runnable { triggerEvents() }

    fun getGson(): Gson {
        return gsonLazy.value
    }

    /**
     * Exposes the handler that bridge-scheme URLs are currently dispatched to.
     */
    fun getRequestHandler() = requestHandler

    /**
     * Each override forwards to the wrapped chrome client. The Boolean methods return false when
     * there is no delegate.
     */
    class ChromeClientDelegate(private val delegate: LWebChromeClient?) : LWebChromeClient() {
        override fun onProgressChanged(view: LWebView?, newProgress: Int) {
            delegate?.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: LWebView?, title: String?) {
            delegate?.onReceivedTitle(view, title)
        }

        override fun onConsoleMessage(message: WebViewFileChooser?): Boolean {
            return delegate?.onConsoleMessage(message) ?: false
        }

        override fun onJsPrompt(
            view: LWebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptInfo?
        ): Boolean {
            return (delegate?.onJsPrompt(view, url, message, defaultValue, result)) ?: false
        }

        override fun onJsConfirm(
            view: LWebView?,
            url: String?,
            message: String?,
            result: JsDialogResult?
        ): Boolean {
            return (delegate?.onJsConfirm(view, url, message, result)) ?: false
        }

        override fun onJsAlert(
            view: LWebView?,
            url: String?,
            message: String?,
            result: JsDialogResult?
        ): Boolean {
            return (delegate?.onJsAlert(view, url, message, result)) ?: false
        }

        override fun onShowFileChooser(
            view: LWebView?,
            callback: ValueCallback<Array<android.net.Uri>>?,
            params: LFileChooserParams?
        ): Boolean {
            return delegate?.onShowFileChooser(view, callback, params) ?: false
        }
    }


    /**
     * Builds a call such as _triggerEventsByNameAndArg("name", {...}). The event name goes between
     * double quotes as is. params is inserted as raw source, so it must already be a JavaScript
     * expression, and a null params yields the text null.
     */
    fun triggerEventByName(eventName: String, params: String?, callback: ValueCallback<*>?) {
        webView.runJavascriptWithCallback("javascript:LizhiJSBridge._triggerEventsByNameAndArg(" +
                "\"" + eventName + "\"," + params + ")", callback as ValueCallback<String>?)
    }

    /**
     * Loads the currentUrl string and triggers pending events one last time. It then cancels the
     * fallback and swaps in an empty handler, so later bridge requests are not dispatched to the
     * old one.
     */
    override fun onDestroy() {
        webView.loadUrl(currentUrl)
        webView.loadUrl("javascript:LizhiJSBridge._triggerEvents()")
        handler.removeCallbacks(triggerEventsRunnable)
        setRequestHandler(EmptyJsRequestHandler())
    }

    override fun onDetachedFromWindow() {
        // Cancels a pending fallback trigger so it cannot run after detaching. The request handler
        // is kept.
        handler.removeCallbacks(triggerEventsRunnable)
    }
}
