/*
 * Implements WebViewApi over WebViewEx, a subclass of com.tencent.smtt.sdk.WebView, with the same
 * structure as AndroidWebViewWrapper. The constructor creates the single view held in the public
 * webView field, which all instance methods use. Settings and hit-test results are wrapped in new
 * X5WebSettings and X5HitTestResultWrapper objects on each call. Download listeners are wrapped in
 * a DownloadListenerAdapter before they reach the view. The static reportDownload passes its
 * arguments on to logDownload without needing a wrapper instance.
 */
package com.dorvinia.cylavik.sdk.platformtools.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.tencent.smtt.sdk.WebView;

import webview.WebPageClient;
import app.webview.DownloadListenerAdapter;
import app.webview.DownloadListenerBase;
import webview.WebHitTestResult;
import webview.JavascriptBridge;
import webview.ChromeClient;
import app.webview.WebViewApi;

public class X5WebViewWrapper implements WebViewApi {

    /**
     * Set once by the constructor. It is public, so other code may read or replace it.
     */
    public WebViewEx webView;

    /**
     * The constructor has the (Context, AttributeSet) form, and the wrapper always calls it with
     * null attributes.
     */
    public static class WebViewEx extends WebView {
        public WebViewEx(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        
        public void setScrollListener(WebPageClient h) {

        }

        /**
         * Called from onScrollChanged with the current left and top and then the old left and top.
         * It is public and non-final, so a subclass can override it.
         */
        public void onScrolled(int dx, int dy, int xvel, int yvel){
            BlockTracer2.enter(24087);
            BlockTracer2.exit(24087);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            BlockTracer2.enter(24089);
            // Delegates unchanged so the base view keeps its over-scroll behaviour, with the
            // tracer calls around it.
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            BlockTracer2.exit(24089);
        }

        @Override
        public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
            BlockTracer2.enter(24088);
            // Super is called before the hook, so the base class's scroll work is already complete
            // when onScrolled runs.
            super.onScrollChanged(l, t, oldl, oldt);
            onScrolled(l, t, oldl, oldt);
            BlockTracer2.exit(24088);
        }
    }

    /**
     * Exposes the com.tencent.smtt.sdk hit-test result through WebHitTestResult. Callers must read
     * the public hitTestResult field, because this type is separate from the platform
     * HitTestResultWrapper.
     */
    public static class X5HitTestResultWrapper extends WebHitTestResult {
        public WebView.HitTestResult hitTestResult;
        public X5HitTestResultWrapper(WebView.HitTestResult hitTestResult){
            this.hitTestResult = hitTestResult;
        }
    }

    /**
     * Building the wrapper immediately creates the view, and no XML attributes are applied.
     */
    public X5WebViewWrapper(Context context) {
        webView = new WebViewEx(context, null);
    }

    @Override
    public void stopLoading() {
        BlockTracer2.enter(24126);
        webView.removeAllViews();
        BlockTracer2.exit(24126);
    }

    @Override
    public void setCacheEnabled(boolean isDebug) {
        BlockTracer2.enter(24108);
        // Toggles remote debugging of web contents
        WebView.setWebContentsDebuggingEnabled(isDebug);
        BlockTracer2.exit(24108);
    }

    @Override
    public View getView() {
        // The same view object is returned each time.
        return webView;
    }

    @Override
    public void clearCache() {
        BlockTracer2.enter(24121);
        webView.clearDisappearingChildren();
        BlockTracer2.exit(24121);
    }

    @Override
    public void setDownloadListener(DownloadListenerBase downloadListener) {
        BlockTracer2.enter(24132);
        // A new DownloadListenerAdapter is created on every call, and setting it replaces any
        // listener set before.
        webView.setDownloadListener(new DownloadListenerAdapter(downloadListener));
        BlockTracer2.exit(24132);
    }

    /**
     * Static and stateless, so it needs no wrapper instance. It hands all six arguments, including
     * the long l, to logDownload in the same order.
     */
    public static void reportDownload(final DownloadListenerBase downloadListenerBase, final String url, final String userAgent, final String contentDisposition, final String mimeType, final long l){
        logDownload(downloadListenerBase, url, userAgent, contentDisposition, mimeType, l);
    }

    public static void logDownload(final DownloadListenerBase downloadListenerBase, final String url, final String userAgent, final String contentDisposition, final String mimeType, final long l) {
        BlockTracer2.enter(24137);
        BlockTracer2.exit(24137);
    }

    @Override
    public String getOriginalUrl() {
        BlockTracer2.enter(24112);
        // Passed back as the view reports it, with no caching or default value added here.
        String originalUrl = webView.getOriginalUrl();
        BlockTracer2.exit(24112);
        return originalUrl;
    }

    @Override
    public String getUrl() {
        BlockTracer2.enter(24111);
        // Read fresh from the view on each call.
        String url = webView.getUrl();
        BlockTracer2.exit(24111);
        return url;
    }

    @Override
    public void addJavascriptInterface(LWebView lWebView, JavascriptBridge javascriptBridge) {
        BlockTracer2.enter(24130);
        BlockTracer2.exit(24130);
    }

    @Override
    public WebHitTestResult getHitTestResult() {
        BlockTracer2.enter(24128);
        // Wraps whatever the view returns at this moment, so each call yields a new wrapper
        // object.
        X5HitTestResultWrapper result = new X5HitTestResultWrapper(webView.getHitTestResult());
        BlockTracer2.exit(24128);
        return result;
    }

    @Override
    public LWebSettings getSettings() {
        BlockTracer2.enter(24129);
        // Each call builds a new X5WebSettings, and all of them write to the view's settings
        // object.
        X5WebSettings settings = new X5WebSettings(webView.getSettings());
        BlockTracer2.exit(24129);
        return settings;
    }

    @Override
    public void setWebViewClient(final WebPageClient webViewClient) {
        BlockTracer2.enter(24134);
        webView.setScrollListener(webViewClient);
        BlockTracer2.exit(24134);
    }
    @Override
    public void setWebChromeClient(LWebView lWebView, ChromeClient chromeClient) {
        BlockTracer2.enter(24131);
        BlockTracer2.exit(24131);
    }
}
