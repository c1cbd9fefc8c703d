package com.dorvinia.cylavik.sdk.webview;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Engine-neutral browser-chrome callbacks; WebChromeClientWrapper calls them from the engine's
 * client. A false result leaves the dialog, console line or file chooser to the engine.
 */
public class LWebChromeClient {

    public void onProgressChanged(LWebView view, int newProgress) {
    }

    public void onReceivedTitle(LWebView view, String title) {
    }

    public boolean onConsoleMessage(WebViewFileChooser message) {
        return false;
    }

    public boolean onJsPrompt(LWebView view, String url, String message, String defaultValue, JsPromptInfo result) {
        return false;
    }

    public boolean onJsConfirm(LWebView view, String url, String message, JsDialogResult result) {
        return false;
    }

    public boolean onJsAlert(LWebView view, String url, String message, JsDialogResult result) {
        return false;
    }

    /**
     * The callback takes the chosen files as Uri[], or null when nothing is chosen.
     */
    public boolean onShowFileChooser(LWebView view, ValueCallback<Uri[]> callback, LFileChooserParams params) {
        return false;
    }
}
