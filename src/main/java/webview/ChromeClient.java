package webview;

/**
 * The browser-chrome client that WebViewApi.setWebChromeClient takes.
 */
public class ChromeClient {
}
