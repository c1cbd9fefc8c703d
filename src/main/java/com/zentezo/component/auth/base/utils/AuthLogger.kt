/*
 * Logging facade that forwards to the shared Logger at a fixed level for each method. Tagged
 * variants prefix the caller's tag with "AuthKit:", so tag "BaseAuthorize" logs as
 * "AuthKit:BaseAuthorize". Untagged variants log under the prefix alone.
 */
package com.zentezo.component.auth.base.utils

import android.util.Log
import com.zentezo.component.basetool.common.Logger

internal object AuthLogger {

    private const val TAG = "AuthKit:"

    @JvmStatic
    fun debugTagged(tag: String, message: String?) {
        getLogger().log(Log.DEBUG, "$TAG$tag", message)
    }

    @JvmStatic
    fun debug(message: String) {
        getLogger().log(Log.DEBUG, TAG, message)
    }

    @JvmStatic
    fun errorTagged(tag: String, message: String?) {
        getLogger().log(Log.ERROR, "$TAG$tag", message)
    }

    @JvmStatic
    fun errorTaggedThrowable(tag: String, t: Throwable?) {
        // The throwable becomes its toString text, so no throwable reaches the logger, unlike
        // errorThrowable; null logs "null".
        getLogger().log(Log.ERROR, "$TAG$tag", "$t")
    }

    @JvmStatic
    fun error(message: String?) {
        getLogger().log(Log.ERROR, TAG, message)
    }

    @JvmStatic
    fun errorThrowable(t: Throwable?) {
        // The message is null when t or its message is null.
        getLogger().log(Log.ERROR, TAG, t?.message, t)
    }


    fun infoTagged(tag: String, message: String?) {
        getLogger().log(Log.INFO, "$TAG$tag", message)
    }

    @JvmStatic
    fun info(tag: String, message: String?) = infoTagged(tag, message)

    @JvmStatic
    fun error(t: Throwable?) = errorThrowable(t)

    @JvmStatic
    fun warn(message: String) {
        getLogger().log(Log.WARN, TAG, message)
    }


    @JvmStatic
    fun warnThrowable(t: Throwable?) {
        // The message is empty, so only the throwable carries content.
        getLogger().log(Log.WARN, TAG, "", t)
    }

    /**
     * Looked up on every call rather than cached.
     */
    fun getLogger(): Logger {
        return Logger.getLogger()
    }
}
