/*
 * Platform WebChromeClient that sends each browser-chrome callback to an LWebChromeClient. The
 * engine's WebView argument is dropped and the LWebView given at construction is reported instead.
 * Platform objects such as results, console messages and file-chooser params are wrapped in the
 * engine-neutral types. The client's Boolean answers go back to the engine unchanged.
 */
package com.dorvinia.cylavik.sdk.webview

import android.content.Intent
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The platform WebChromeClient that hands each callback to an LWebChromeClient, with the LWebView
 * in place of the engine's view.
 */
class WebChromeClientWrapper(private val view: LWebView, private val client: LWebChromeClient) : WebChromeClient() {

    /**
     * The webView argument is ignored; the stored LWebView is reported instead.
     */
    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        client.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(webView: WebView?, title: String?) {
        client.onReceivedTitle(view, title)
    }

    /**
     * The console message is wrapped in WebViewFileChooser. False, the client's default, leaves
     * the message to the engine.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return client.onConsoleMessage(WebViewFileChooser(consoleMessage))
    }

    /**
     * False leaves the alert to the engine; the JsResult is wrapped so the client can answer it.
     */
    override fun onJsAlert(webView: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return client.onJsAlert(view, url, message, JsDialogResult(result))
    }

    override fun onJsConfirm(webView: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return client.onJsConfirm(view, url, message, JsDialogResult(result))
    }

    override fun onJsPrompt(webView: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        // The prompt result is wrapped in JsPromptInfo for the client.
        return client.onJsPrompt(view, url, message, defaultValue, JsPromptInfo(result))
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Null params stay null. Otherwise, they are wrapped so the client sees
        // LFileChooserParams.
        val params = fileChooserParams?.let { FileChooserParamsWrapper(it) }
        return client.onShowFileChooser(view, filePathCallback, params)
    }

    private class FileChooserParamsWrapper(private val params: WebChromeClient.FileChooserParams) : LFileChooserParams() {
        override val acceptTypes: Array<String>
            get() = params.acceptTypes ?: emptyArray()
        override val mode: Int
            get() = params.mode

        override fun createIntent(): Intent = params.createIntent()
    }
}
