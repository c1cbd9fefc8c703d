// Stand-in for geetest's one-click login SDK logger (a sign-in service, not rebuilt): called members only.
package com.geetest.onelogin;

import android.util.Log;

public class LogUtils {
    public static void log(String message) {
        Log.d("OneLogin", message);
    }
}
