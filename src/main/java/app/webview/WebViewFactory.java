/*
 * Chooses the engine behind a new WebViewApi: the X5 wrapper only when AppConfig enables X5 and
 * the X5 core reports itself initialised, otherwise the platform webkit wrapper.
 */
package app.webview;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.dorvinia.cylavik.lzlogan.Logz;
import com.dorvinia.cylavik.sdk.platformtools.config.AppConfig;
import com.dorvinia.cylavik.sdk.platformtools.ui.webview.AndroidWebViewWrapper;
import com.dorvinia.cylavik.sdk.platformtools.ui.webview.X5WebViewWrapper;

import java.lang.reflect.Method;

public class WebViewFactory {

  public WebViewApi createWebView(Context context) {
    // isTbsCoreInited is found and invoked by reflection; being static, the receiver argument is
    // ignored, and any failure, such as a missing method or an exception inside the call, lands in
    // the catch.
    if (AppConfig.getInstance().isX5Enabled()) {
      try {
        Class webviewClass = QbSdk.class;
        String funcName = "isTbsCoreInited";
        Method isTbsCoreInited = webviewClass.getMethod(funcName);
        Object ret = isTbsCoreInited.invoke(webviewClass);
        // A null or false result means the X5 core is not ready; a non-Boolean result throws
        // ClassCastException, which the catch also turns into the webkit wrapper.
        if (ret != null && (boolean) ret) {
          Logz.tag("WebView").i((Object) "LWebView WebView load config Init View add Tencent-X5 WebView");
          return new X5WebViewWrapper(context);
        } else {
          Logz.tag("WebView").i((Object) "LWebView WebView load config Init View add Android-webkit WebView");
          return new AndroidWebViewWrapper(context);
        }
      } catch (Exception e) {
        Logz.tag("WebView").i((Object) "LWebView WebView load config Init View add Android-webkit WebView");
        return new AndroidWebViewWrapper(context);
      }
    } else {
      Logz.tag("WebView").i((Object) "LWebView WebView load config Init View add Android-webkit WebView");
      return new AndroidWebViewWrapper(context);
    }
  }
}
