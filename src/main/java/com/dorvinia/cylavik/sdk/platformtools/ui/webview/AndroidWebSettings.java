/*
 * Adapts the platform android.webkit.WebSettings to the LWebSettings abstraction. The constructor
 * keeps the given settings object, setJavaScriptEnabled forwards its flag to it, and toString
 * reads eleven settings back into one diagnostic string. Both overriding methods bracket their
 * work with a BlockTracer2 enter and exit call that carry the same number.
 */
package com.dorvinia.cylavik.sdk.platformtools.ui.webview;

import android.webkit.WebSettings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class AndroidWebSettings extends LWebSettings {
    // 添加一个内部对象
    public WebSettings webSettings;

    // 构造
    public AndroidWebSettings(WebSettings webSettings) {
        // There is no null check, so a null argument is accepted here and only fails, with a
        // NullPointerException, at the first later call.
        this.webSettings = webSettings;
    }

    @Override
    // 映射方法，设置是否可以执行js脚本
    public void setJavaScriptEnabled(boolean flag) {
        BlockTracer2.enter(23064);
        webSettings.setJavaScriptEnabled(flag);
        BlockTracer2.exit(23064);
    }

    // 自定义一个toString方法，通过这个方法可以获取到webSiteSettings中的详细设置信息
    @Override
    public String toString() {
        BlockTracer2.enter(23077);
        // Values are read at call time rather than cached, so the string shows the current state.
        // Each label is followed by its value, and the pairs are joined by semicolons.
        String s = "mAndroidWebSettings set parma like this > JavaScriptEnabled\uff1a" + webSettings.getJavaScriptEnabled()
                + ";LoadsImagesAutomatically\uff1a" + webSettings.getLoadsImagesAutomatically()
                + ";BlockNetworkImage\uff1a" + webSettings.getBlockNetworkImage()
                + ";LayoutAlgorithm\uff1a" + webSettings.getLayoutAlgorithm()
                + ";SupportZoom\uff1a" + webSettings.supportZoom()
                + ";BuiltInZoomControls\uff1a" + webSettings.getBuiltInZoomControls()
                + ";UseWideViewPort\uff1a" + webSettings.getUseWideViewPort()
                + ";DomStorageEnabled\uff1a" + webSettings.getDomStorageEnabled()
                + ";DatabaseEnabled\uff1a" + webSettings.getDatabaseEnabled()
                + ";LoadWithOverviewMode\uff1a" + webSettings.getLoadWithOverviewMode()
                + ";TextSize\uff1a" + webSettings.getTextSize();
        // The exit call is reached only when every getter above returns normally.
        BlockTracer2.exit(23077);
        return s;
    }
}
