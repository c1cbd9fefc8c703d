/*
 * Static url allow-list state shared process-wide. isAllowed rejects a null url or a disabled
 * whitelist, allows everything while it is unconfigured, and otherwise checks the list.
 */
package com.zentezo.component.tekiapm.http;

import java.util.List;

public final class UrlWhitelist {

    public static boolean configured;

    public static boolean enabled;

    public static List  whitelist;

    public static final UrlWhitelist INSTANCE = new UrlWhitelist();

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        UrlWhitelist.enabled = enabled;
        // Any call, even setEnabled(false), marks the whitelist as configured, so isAllowed then
        // consults the list instead of allowing all.
        configured = true;
    }

    public final void setWhitelist(List whitelist) {
        UrlWhitelist.whitelist = whitelist;
    }

    public static boolean isAllowed(String url) {
        boolean allowed = true;
        if (url == null || !enabled) {
            return false;
        }
        if (!configured) {
            return true;
        }
        // An empty list allows every url
        List<String> list = whitelist;
        // A null whitelist rejects every url, while a non-empty one allows only exact matches. For
        // example, ["a"] allows "a" but not "a/".
        if ((list == null || list.size() != 0) && ((list = whitelist) == null || !list.contains(url))) {
            allowed = false;
        }
        return allowed;
    }
}
