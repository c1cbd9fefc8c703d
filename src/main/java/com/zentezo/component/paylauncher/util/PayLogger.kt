/*
 * Sends leveled log calls to the shared Logger under one fixed tag, and puts the caller's tag in
 * front of each message.
 */
package com.zentezo.component.paylauncher.util

import android.util.Log
import com.zentezo.component.basetool.common.Logger

internal object PayLogger {

    private const val TAG = "PayLauncher"

    fun getLogger() = Logger.getLogger()

    /**
     * For example, tag "Pay" and msg "ok" log "Pay: ok" at DEBUG under the tag PayLauncher.
     */
    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        getLogger().log(Log.DEBUG, TAG, "$tag: $msg")
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        getLogger().log(Log.INFO, TAG, "$tag: $msg")
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String) {
        getLogger().log(Log.WARN, TAG, "$tag: $msg")
    }

    @JvmStatic
    fun logError(tag: String, msg: String, t: Throwable? = null) {
        getLogger().log(Log.ERROR, TAG, "$tag: $msg", t)
    }

}
