/*
 * Implements WebViewApi over WebViewEx, a subclass of android.webkit.WebView. The constructor
 * creates one WebViewEx and stores it in the public webView field, and every method works on it.
 * Each call to getSettings or getHitTestResult wraps the view's current data in a new adapter
 * object. WebViewEx passes platform scroll changes to its own onScrolled hook after the superclass
 * has handled them.
 */
package com.dorvinia.cylavik.sdk.platformtools.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import webview.WebPageClient;
import app.webview.DownloadListenerBase;
import webview.WebHitTestResult;
import webview.JavascriptBridge;
import webview.ChromeClient;
import app.webview.WebViewApi;

public class AndroidWebViewWrapper implements WebViewApi {

    /**
     * Uses the two-argument View constructor, the same signature used for XML inflation; the
     * wrapper always passes a null AttributeSet.
     */
    public static class WebViewEx extends WebView {

        public WebViewEx(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        
        public void setScrollListener(WebPageClient h) {
        }

        /**
         * Public hook that onScrollChanged calls with the new left and top positions followed by
         * the previous ones. Subclasses can override it to react to scrolling.
         */
        public void onScrolled(int dx, int dy, int xvel, int yvel){
            BlockTracer2.enter(23281);
            BlockTracer2.exit(23281);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            BlockTracer2.enter(23285);
            // Forwarded unchanged, so the platform's own over-scroll handling still applies and
            // the override adds only the tracer calls.
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            BlockTracer2.exit(23285);
        }

        @Override
        public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
            BlockTracer2.enter(23284);
            // The superclass runs first, so the platform's scroll handling has finished before
            // onScrolled sees the positions.
            super.onScrollChanged(l, t, oldl, oldt);
            onScrolled(l, t, oldl, oldt);
            BlockTracer2.exit(23284);
        }
    }

    /**
     * Presents the platform hit-test result as a WebHitTestResult, and callers read the platform
     * data through the public hitTestResult field.
     */
    public static class HitTestResultWrapper extends WebHitTestResult {
        public WebView.HitTestResult hitTestResult;
        /**
         * Keeps the platform hit-test result reachable through the WebHitTestResult type.
         */
        public HitTestResultWrapper(WebView.HitTestResult hitTestResult){
            this.hitTestResult = hitTestResult;
        }
    }

    /**
     * Assigned once in the constructor and not reassigned in this class, although it is public and
     * outside code can replace it.
     */
    public WebViewEx webView;

    public AndroidWebViewWrapper(Context context) {
        // The WebView is built here, so each wrapper costs a full WebView. Passing null attributes
        // means no XML attributes are applied.
        webView = new WebViewEx(context, null);
    }

    @Override
    public void stopLoading() {
        BlockTracer2.enter(23395);
        webView.removeAllViews();
        BlockTracer2.exit(23395);
    }

    /**
     * The platform method is static, so the flag applies to every WebView in the app process, not
     * only this wrapper's view.
     */
    @Override
    public void setCacheEnabled(boolean isDebug) {
        BlockTracer2.enter(23377);
        // Toggles remote debugging of web contents
        WebView.setWebContentsDebuggingEnabled(isDebug);
        BlockTracer2.exit(23377);
    }

    @Override
    public View getView() {
        // Returns the same instance on every call.
        return webView;
    }

    @Override
    public void clearCache() {
        BlockTracer2.enter(23390);
        webView.clearDisappearingChildren();
        BlockTracer2.exit(23390);
    }

    @Override
    public void setDownloadListener(final DownloadListenerBase downloadListener) {
        BlockTracer2.enter(23401);
        // The listener goes straight to the platform view. This compiles only because
        // DownloadListenerBase is assignable to android.webkit.DownloadListener, whereas the X5
        // wrapper wraps it in an adapter instead.
        webView.setDownloadListener(downloadListener);
        BlockTracer2.exit(23401);
    }

    @Override
    public String getOriginalUrl() {
        BlockTracer2.enter(23381);
        // Returned as the platform reports it, so the value can be null before any page has loaded
        // and can differ from getUrl after a redirect.
        String originalUrl = webView.getOriginalUrl();
        BlockTracer2.exit(23381);
        return originalUrl;
    }

    @Override
    public String getUrl() {
        BlockTracer2.enter(23380);
        String url = webView.getUrl();
        BlockTracer2.exit(23380);
        return url;
    }

    @Override
    public void addJavascriptInterface(LWebView lWebView, JavascriptBridge javascriptBridge) {
        BlockTracer2.enter(23399);
        BlockTracer2.exit(23399);
    }

    @Override
    public WebHitTestResult getHitTestResult() {
        BlockTracer2.enter(23397);
        // The platform result is read at call time and wrapped anew, so two calls give distinct
        // wrapper objects.
        HitTestResultWrapper result = new HitTestResultWrapper(webView.getHitTestResult());
        BlockTracer2.exit(23397);
        return result;
    }

    @Override
    public LWebSettings getSettings() {
        BlockTracer2.enter(23398);
        // Each call creates a new AndroidWebSettings around the view's settings object. Changes
        // made through any of these adapters reach the same underlying settings.
        AndroidWebSettings settings = new AndroidWebSettings(webView.getSettings());
        BlockTracer2.exit(23398);
        return settings;
    }

    @Override
    public void setWebViewClient(WebPageClient webViewClient) {
        BlockTracer2.enter(23403);
        webView.setScrollListener(webViewClient);
        BlockTracer2.exit(23403);
    }

    @Override
    public void setWebChromeClient(LWebView lWebView, ChromeClient chromeClient) {
        BlockTracer2.enter(23400);
        BlockTracer2.exit(23400);
    }
}
