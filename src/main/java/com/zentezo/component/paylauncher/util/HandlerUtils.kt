/*
 * Holds one main-thread Handler, built on first access and shared after that.
 */
package com.zentezo.component.paylauncher.util

import android.os.Handler
import android.os.Looper

internal object HandlerUtils {

    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

}
