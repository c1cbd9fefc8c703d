/*
 * Static enable flag and url list shared process-wide. Both start off, false and null, until their
 * setters run.
 */
package com.zentezo.component.tekiapm.http;

import java.util.List;

public final class UrlConfig {

    public static boolean enabled = false;

    public static List urls;

    public static final UrlConfig INSTANCE = new UrlConfig();

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null until setUrls is called, and otherwise returns the raw list that was passed in.
     */
    public final List getUrls() {
        return urls;
    }

    public final void setEnabled(boolean enabled) {
        UrlConfig.enabled = enabled;
    }

    public final void setUrls(List urls) {
        UrlConfig.urls = urls;
    }
}
