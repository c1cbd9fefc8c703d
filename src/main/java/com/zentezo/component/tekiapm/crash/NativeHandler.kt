package com.zentezo.component.tekiapm.crash

import android.content.Context
import logging.TekiLogger

/**
 * Stand-in for the native crash monitor: its native library is not part of this source, so no
 * native crash is caught. initialize answers NATIVE_UNAVAILABLE, which the APM logs; Java crashes
 * still go through JavaCrashHandler.
 */
class NativeHandler private constructor() {
    companion object {
        private const val TAG = "NativeHandler"
        const val NATIVE_UNAVAILABLE = -1
        private val handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NativeHandler() }

        @JvmStatic
        fun getInstance(): NativeHandler = handler
    }

    @Suppress("UNUSED_PARAMETER")
    fun initialize(
        context: Context, packageName: String, processName: String, directory: String,
        javaEnabled: Boolean, threadEnabled: Boolean, threadBatch: Int, memoryBatch: Int,
        memoryLimit: Int, recordEnabled: Boolean, stackEnabled: Boolean, fileEnabled: Boolean,
        cpuEnabled: Boolean, deviceEnabled: Boolean, logSizeLimit: Int, allowedTags: Array<String>,
        errorReporter: TombstoneListener?
    ): Int {
        TekiLogger.info(TAG, "native crash monitor not available")
        return NATIVE_UNAVAILABLE
    }

    @Suppress("UNUSED_PARAMETER")
    fun updateAppVersion(appVersion: String) = Unit

    fun stopCrashMon() = Unit
}
