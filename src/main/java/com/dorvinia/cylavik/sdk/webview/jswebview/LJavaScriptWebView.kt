/*
 * Extends LWebView with a JavaScript bridge that sits between the page and native code. init runs
 * initExtras and then initJsBridge, which creates jsBridge, turns JavaScript on and installs
 * bridge-wrapped clients. From then on, every Chrome or WebView client set on this view is wrapped
 * by jsBridge first, and detach and destroy are passed on to it. Native code sends messages with
 * sendTrigger and sendCallback, or runs script directly; jsBridgeMessageListener picks the handler
 * for requests coming from the page.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview

import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import com.dorvinia.cylavik.sdk.webview.LWebChromeClient
import com.dorvinia.cylavik.sdk.webview.LWebView
import com.dorvinia.cylavik.sdk.webview.LWebViewClient
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsCallbackDetail
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsTriggerDetail
import webview.bridge.BaseJsBridge
import webview.bridge.JsBridge
import webview.bridge.JsBridgeFactory

/**
 * 拓展WebView用以支持JS交互
 */
open class LJavaScriptWebView : LWebView {

    /**
     * Assigned only in initJsBridge; reading it earlier, including through the overridden client
     * setters, destroy or the listener setter, throws UninitializedPropertyAccessException.
     */
    lateinit var jsBridge: JsBridge

    /**
     * True from the script injection until the queued events are first triggered.
     */
    var loadJavascript = false

    /**
     * Setting null gives the bridge a NoOpJsMessageListener, so it always has a handler, while the
     * field still reads back null.
     */
    var jsBridgeMessageListener: BaseJsBridge? = null
        set(value) {
            // 未设置监听时使用空实现
            value?.let {
                jsBridge.setRequestHandler(it)
            } ?: jsBridge.setRequestHandler(NoOpJsMessageListener())
            field = value
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init(context: Context) {
        super.init(context)

        // Runs before initJsBridge, so a subclass override cannot use jsBridge yet.
        initExtras()

        initJsBridge()
    }

    open fun initExtras() {
    }

    /**
     * @see JsBridge
     */
    fun initJsBridge() {
        jsBridge = JsBridgeFactory.createBridge(this)
        setJavaScriptEnabled(true)
        removeJavascriptInterface("searchBoxJavaBridge_")
        jsBridge.initPageUrl()

        // These calls go through the overrides below, so the clients reach LWebView wrapped by
        // jsBridge.
        setWebChromeClient(jsBridge.wrapChromeClient(null))
        setWebViewClient(jsBridge.wrapWebViewClient(null))
    }


    /**
     * 不需要回调的直接调用接口
     */
    open fun runJavascript(javascript: String) {
        evaluateJavascript(javascript, null)
    }

    /**
     * Every client, null included, is wrapped so the bridge keeps receiving page and Chrome events
     * alongside the caller's client.
     */
    override fun setWebChromeClient(client: LWebChromeClient?) {
        super.setWebChromeClient(jsBridge.wrapChromeClient(client))
    }

    override fun setWebViewClient(client: LWebViewClient?) {
        super.setWebViewClient(jsBridge.wrapWebViewClient(client))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        jsBridge.onDetachedFromWindow()
    }

    /**
     * 等待回调的直接调用接口
     */
    open fun runJavascriptWithCallback(
        javascript: String,
        callback: ValueCallback<String>?
    ) {
        evaluateJavascript(javascript, callback)
    }

    open fun onJsReady() {}

    open fun sendTrigger(detail: JsTriggerDetail) {
        // Passes no completion callback to the bridge.
        jsBridge.triggerJsEvent(detail, null)
    }

    open fun sendCallback(detail: JsCallbackDetail) {
        jsBridge.nativeCallback(detail)
    }

    override fun destroy() {
        // The bridge is torn down before the WebView itself.
        jsBridge.onDestroy()
        super.destroy()
    }
}
