/*
 * Returns the app's external files directory as an absolute path, cached in a static field after
 * the first successful lookup.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public abstract class StoragePaths {
    
    private static String cachedPath = "";

    
    public static String getStoragePath() {
        // When the directory is unavailable or the lookup throws, an empty string is returned and
        // the next call tries again.
        if (TextUtils.isEmpty(cachedPath)) {
            Context context = AppContextHolder.getContext();
            try {
                File dir = context.getExternalFilesDir(null);
                if (dir != null) {
                    cachedPath = dir.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedPath;
    }
}
