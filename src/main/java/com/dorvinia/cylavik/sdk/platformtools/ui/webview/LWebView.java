package com.dorvinia.cylavik.sdk.platformtools.ui.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view as WebViewApi names it: the module's LWebView.
 */
public class LWebView extends com.dorvinia.cylavik.sdk.webview.LWebView {

    public LWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
