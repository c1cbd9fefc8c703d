package com.dorvinia.cylavik.sdk.webview

import android.webkit.ConsoleMessage
import android.webkit.DownloadListener
import android.webkit.JsPromptResult
import android.webkit.JsResult
import java.io.InputStream

/** A response that a client hands back for a request, or the engine reports for one. */
class WebResourceResponseInfo(val mimeType: String?, val encoding: String?, val data: InputStream?)

/** A load error as the engine reports it. */
class WebResourceErrorInfo(val errorCode: Int, val description: String?)

/** An SSL error on a page; the engine cancels the load after the client has seen it. */
class SslErrorInfo(val url: String?, val primaryError: Int)

/** A page's HTTP authentication request; the engine cancels it after the client has seen it. */
class HttpAuthInfo(val host: String?, val realm: String?)

/** The answer to a page's alert or confirm dialog. */
class JsDialogResult(private val result: JsResult?) {
    fun confirm() {
        result?.confirm()
    }

    fun cancel() {
        result?.cancel()
    }
}

/** The answer to a page's prompt dialog. */
class JsPromptInfo(private val result: JsPromptResult?) {
    fun confirm(value: String?) {
        result?.confirm(value)
    }

    fun cancel() {
        result?.cancel()
    }
}

/** A console line of the page. */
class WebViewFileChooser(val consoleMessage: ConsoleMessage?)

/** A page's download request. */
interface LDownloadListener {
    fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long)
}

/** Hands the engine's download requests to an LDownloadListener. */
class AnimationHelper(private val listener: LDownloadListener) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
    }
}

/** The hit-test result of an engine view; each engine wrapper subclasses it. */
abstract class LoginAnalytics

/** Scroll callbacks of an engine view. */
interface ScrollListener

/** Engine-neutral settings; WebSettingsWrapper forwards them to the engine. */
abstract class LWebSettings {
    abstract fun setJavaScriptEnabled(enabled: Boolean)

    abstract fun setSettingCookieEnable(enabled: Boolean)
}
