/*
 * Holds process-wide globals: a debug flag, the main thread, a main-looper Handler, the
 * application context and a country string that starts empty.
 */
package com.zentezo.component.basetool.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep

@Keep
object ApplicationUtils {
    const val CHINA = "中国"
    var IS_DEBUG = false
    var mMainThread: Thread = Looper.getMainLooper().thread
    var context: Context = ApplicationUtils2.getApplication()
    var mainHandler: Handler = Handler(Looper.getMainLooper())
    var mCountry: String = ""
}
