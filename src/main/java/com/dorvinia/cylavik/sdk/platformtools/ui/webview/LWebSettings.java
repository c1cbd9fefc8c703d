/*
 * Declares the settings contract that AndroidWebSettings and X5WebSettings extend, plus a
 * layout-algorithm enum of its own.
 */
package com.dorvinia.cylavik.sdk.platformtools.ui.webview;

public abstract class LWebSettings {
    abstract public void setJavaScriptEnabled(boolean flag);

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }
}
