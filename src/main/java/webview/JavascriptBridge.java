package webview;

/**
 * The script interface that WebViewApi.addJavascriptInterface takes.
 */
public class JavascriptBridge {
}
