/*
 * Page calls arrive through the object that initPageUrl registers and onDestroy removes. Each call
 * is posted to the main thread and dispatched with the current request handler and the url last
 * seen by the wrapped client. That client records the url on page start and finish and calls
 * onJsReady after finish. Answers and events leave as javascript: urls run on the same web view.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview.jsbridge.impl

import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import com.dorvinia.cylavik.sdk.webview.LWebChromeClient
import com.dorvinia.cylavik.sdk.webview.LWebViewClient
import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsCallbackDetail
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsTriggerDetail
import com.dorvinia.cylavik.sdk.webview.utils.GsonHolder
import com.dorvinia.cylavik.sdk.webview.utils.LogUtil
import com.dorvinia.cylavik.sdk.webview.utils.MainThreadHandler
import webview.bridge.BaseJsBridge
import webview.bridge.EmptyJsRequestHandler
import webview.bridge.JsBridge

/**
 * The bridge without URL interception or injected script: the page brings its own
 * LizhiJSBridge and hands its queued calls (a JSON array of JSON messages, as in the full bridge)
 * to the app object window.LizhiJSBridgeNative.dispatch. Answers and events go back through the
 * same LizhiJSBridge functions as in LizhiJsBridgeImpl.
 */
class SimplifyJsBridgeImpl(val webView: LJavaScriptWebView) : JsBridge {

    private var requestHandler: BaseJsBridge = EmptyJsRequestHandler()

    private val nativeObject = object {
        // Only methods with this annotation can be called from page script.
        @JavascriptInterface
        fun dispatch(messages: String) {
            // Read on the binder thread at call time, so the dispatch uses the page the call came
            // from even if a navigation starts before the posted block runs.
            val pageUrl = pageUrl
            MainThreadHandler.handler.post {
                try {
                    // A message that fails to parse or dispatch is only logged, so it cannot crash
                    // the main thread.
                    JsbDispatcher.dispatchCallMessages(requestHandler, messages, pageUrl, webView)
                } catch (e: Exception) {
                    LogUtil.error("JsBridge", e)
                }
            }
        }
    }

    /**
     * Written by the client callbacks on the main thread and read by dispatch on a binder thread.
     */
    @Volatile
    private var pageUrl: String? = null

    override fun wrapWebViewClient(client: LWebViewClient?): LWebViewClient {
        return object : LWebViewClient() {
            override fun shouldOverrideUrl(view: com.dorvinia.cylavik.sdk.webview.LWebView, url: String): Boolean {
                // The bridge intercepts no url; without a wrapped client, false lets the view load
                // it.
                return client?.shouldOverrideUrl(view, url) ?: false
            }

            override fun onPageStarted(view: com.dorvinia.cylavik.sdk.webview.LWebView, url: String, favicon: android.graphics.Bitmap?) {
                pageUrl = url
                client?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: com.dorvinia.cylavik.sdk.webview.LWebView, url: String) {
                pageUrl = url
                client?.onPageFinished(view, url)
                webView.onJsReady()
            }
        }
    }

    override fun wrapChromeClient(client: LWebChromeClient?): LWebChromeClient {
        return LizhiJsBridgeImpl.ChromeClientDelegate(client)
    }

    override fun triggerJsEvent(detail: JsTriggerDetail, callback: ValueCallback<*>?) {
        // The name is quoted and the params go in as raw JSON, so name "show" and params {"a":1}
        // give _triggerEventsByNameAndArg("show",{"a":1}).
        webView.runJavascriptWithCallback(
            "javascript:LizhiJSBridge._triggerEventsByNameAndArg(\"" + detail.functionName + "\"," +
                detail.paramsAsJsonString + ")", callback as ValueCallback<String>?
        )
    }

    override fun nativeCallback(detail: JsCallbackDetail) {
        val eval = GsonHolder.gson.toJson(detail.detail)
        // U+2028 and U+2029 are legal in JSON but end a JavaScript string literal in older
        // engines, so a raw one would break the script; the escape text parses back to the same
        // character.
        webView.runJavascript("javascript:LizhiJSBridge._handleMessageFromLizhi($eval)"
            .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029"))
    }

    override fun initPageUrl() {
        webView.addJavascriptInterface(nativeObject, "LizhiJSBridgeNative")
    }

    override fun setRequestHandler(handler: BaseJsBridge) {
        requestHandler = handler
    }

    override fun onDestroy() {
        webView.removeJavascriptInterface("LizhiJSBridgeNative")
        // A dispatch still queued after destroy reaches the empty handler, not the released one.
        setRequestHandler(EmptyJsRequestHandler())
    }

    override fun onDetachedFromWindow() {}
}
