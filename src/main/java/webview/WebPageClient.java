package webview;

/**
 * The page client that WebViewApi.setWebViewClient takes; the engine views hand it to their
 * scroll listener.
 */
public class WebPageClient {
}
