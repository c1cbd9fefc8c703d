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
}
