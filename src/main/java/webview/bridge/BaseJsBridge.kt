package webview.bridge

import com.dorvinia.cylavik.sdk.webview.LWebView
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsCallbackDetail

/**
 * BaseJsBridge 描述 交互方式的统一基类。
 */
abstract class BaseJsBridge {

  /**
   * By default no method is handled and every call gets null.
   */
  open fun invoke(method: String, params: String, callbackId: String): JsCallbackDetail? {
    return null
  }

  /**
   * By default every URL is intercepted.
   */
  open fun handlerShouldIntercept(view: LWebView, url: String): Boolean {
    return true
  }

  /**
   * The name the dispatchers call: the page's call, answered by invoke.
   */
  open fun handleCall(method: String, params: String, callbackId: String): JsCallbackDetail? {
    return invoke(method, params, callbackId)
  }

  /**
   * The name the bridge asks before it injects its script: handlerShouldIntercept.
   */
  open fun shouldOverrideUrl(view: LWebView, url: String): Boolean {
    return handlerShouldIntercept(view, url)
  }
}
