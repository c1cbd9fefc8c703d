/*
 * Builds the JS bridge for a web view, reading JsBridgeConfig.isUseSimpleBridge on each call to
 * choose the simplified implementation or the other one.
 */
package webview.bridge

import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView
import com.dorvinia.cylavik.sdk.webview.jswebview.jsbridge.impl.LizhiJsBridgeImpl
import com.dorvinia.cylavik.sdk.webview.jswebview.jsbridge.impl.SimplifyJsBridgeImpl
import jsbridge.JsBridgeConfig

/**
 * JsBridgeFactory 描述 基于策略的Web 交互入口工厂。
 */
object JsBridgeFactory {
  /**
   * 创建 Web 交互入口。
   */
  fun createBridge(webView: LJavaScriptWebView): JsBridge {
    return if (JsBridgeConfig.isUseSimpleBridge) {
      SimplifyJsBridgeImpl(webView)
    } else {
      LizhiJsBridgeImpl(webView)
    }
  }
}
