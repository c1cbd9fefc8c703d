package urlverify;

import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView;

/**
 * The native handler that page calls meet before the web view's bridge handler. This app
 * registers no call with it, so every call goes on to the bridge handler.
 */
public class NativeCallHandler {

    public boolean handle(LJavaScriptWebView webView, String func, String params, String callbackId) {
        return false;
    }
}
