/*
 * Sends splash logs under one fixed tag; errors are logged at warning level, and hashUrl gives a
 * short digest of a URL.
 */
package com.ralrotec.ivoice.splash

import com.ralrotec.ivoice.utils.LogUtil
import java.security.MessageDigest

object SplashLogger {

    private const val TAG = "SplashAd"

    fun logDebug(message: String) {
        LogUtil.logDebugWithTag(TAG, message)
    }

    fun logInfo(message: String) {
        LogUtil.logInfoWithTag(TAG, message)
    }

    fun logError(message: String, throwable: Throwable? = null) {
        LogUtil.logWarnWithTag(TAG, message, throwable)
    }

    /**
     * A blank URL gives "empty"; any other gives the first 6 bytes of its SHA-256 digest as 12
     * lowercase hex characters.
     */
    fun hashUrl(url: String): String {
        if (url.isBlank()) {
            return "empty"
        }
        val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray(Charsets.UTF_8))
        return digest.take(6).joinToString(separator = "") { byte ->
            "%02x".format(byte)
        }
    }
}
