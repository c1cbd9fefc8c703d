/*
 * Engine-neutral web view contract, letting callers configure, query and stop a page without
 * knowing which wrapper implements it.
 */
package app.webview;

import android.view.View;

import com.dorvinia.cylavik.sdk.platformtools.ui.webview.LWebSettings;
import com.dorvinia.cylavik.sdk.platformtools.ui.webview.LWebView;

import webview.WebPageClient;
import webview.WebHitTestResult;
import webview.JavascriptBridge;
import webview.ChromeClient;

public interface WebViewApi {

  /** 开启或关闭缓存 */
  void setCacheEnabled(boolean firstLoaded);

  /** 删除缓存 */
  void clearCache();

  /** 下载接口 */
  void setDownloadListener(DownloadListenerBase downloadListener);

  /** 添加IOC，java-js通信 */
  void addJavascriptInterface(LWebView lWebView, JavascriptBridge jsInterface);

  // 添加Client
  void setWebViewClient(WebPageClient webViewClient);

  // 添加ChromeClient
  void setWebChromeClient(LWebView lWebView, ChromeClient chromeClient);

  /** 获取WebView  对象*/
  View getView();

  /**
   * Returns the hit-test result in the webview package's own type, not an engine type.
   */
  WebHitTestResult getHitTestResult();

  LWebSettings getSettings();

  /** 已加载并显示的Url */
  String getUrl();

  /** 请求的原始Url */
  String getOriginalUrl();

  /**
   * Stops the current page load.
   */
  void stopLoading();
}
