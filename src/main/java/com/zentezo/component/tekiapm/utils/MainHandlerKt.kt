/*
 * Provides one lazily created Handler bound to the main looper, shared process-wide.
 */
@file:JvmName("MainHandlerKt")

package com.zentezo.component.tekiapm.utils

import android.os.Handler
import android.os.Looper

val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}
