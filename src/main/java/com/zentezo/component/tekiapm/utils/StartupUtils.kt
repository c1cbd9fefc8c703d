package com.zentezo.component.tekiapm.utils

import android.content.Context

/** This process's name. */
internal val Context.processName: String
    get() = resolveProcessName()

/** Startup is tracked wherever the APM is on. */
internal fun Context.isStartupTrackingEnabled(): Boolean = isTekiApmEnabled(this)
