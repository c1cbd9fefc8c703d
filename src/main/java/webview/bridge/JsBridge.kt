package webview.bridge

import android.webkit.ValueCallback
import com.dorvinia.cylavik.sdk.webview.LWebChromeClient
import com.dorvinia.cylavik.sdk.webview.LWebViewClient
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsCallbackDetail
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsTriggerDetail

/**
 * The bridge between a JavaScript web view and the page: it wraps the view's clients, hands the
 * page's calls to a request handler and sends events and callbacks back to the page.
 */
interface JsBridge {

    fun wrapWebViewClient(client: LWebViewClient?): LWebViewClient

    fun wrapChromeClient(client: LWebChromeClient?): LWebChromeClient

    fun triggerJsEvent(detail: JsTriggerDetail, callback: ValueCallback<*>?)

    fun nativeCallback(detail: JsCallbackDetail)

    fun initPageUrl()

    fun setRequestHandler(handler: BaseJsBridge)

    fun onDestroy()

    fun onDetachedFromWindow()
}
