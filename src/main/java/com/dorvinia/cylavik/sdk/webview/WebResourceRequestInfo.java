package com.dorvinia.cylavik.sdk.webview;

/**
 * A page request as the engine-neutral clients see it.
 */
public class WebResourceRequestInfo {

    private final String url;

    public WebResourceRequestInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlString() {
        return url;
    }
}
