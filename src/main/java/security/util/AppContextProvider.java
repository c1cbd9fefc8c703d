package security.util;

import android.content.Context;

import app.common.AppContextHolder;

/**
 * The security component's application context: the one AppShell hands to AppContextHolder, or
 * null before that.
 */
public abstract class AppContextProvider {
    public static Context getContext() {
        return AppContextHolder.isEnabled() ? AppContextHolder.getContext() : null;
    }
}
