/*
 * Sends all RDS log output through the shared Logger under the single tag "RDS_v2", using numeric
 * levels 3, 4, 5 and 6 for debug, info, warn and error.
 */
package com.dorvinia.cylavik.rds.util

import com.zentezo.component.basetool.common.Logger

object RdsLogger {
    fun debug(log: String) {
        getLogger().log(3, "RDS_v2", log)
    }

    /**
     * The WithTag variants prefix the message as "tag - log". Only the error variants pass a
     * throwable on.
     */
    fun debugWithTag(tag: String, log: String) {
        getLogger().log(3, "RDS_v2", "$tag - $log")
    }

    fun error(log: String) {
        getLogger().log(6, "RDS_v2", log)
    }

    fun errorWithTag(tag: String, log: String, throwable: Throwable? = null) {
        getLogger().log(6, "RDS_v2", "$tag - $log", throwable)
    }

    fun errorThrowable(throwable: Throwable) {
        // Uses the throwable's own message as the log text, and that message may be null.
        getLogger().log(6, "RDS_v2", throwable.message, throwable)
    }

    fun info(log: String) {
        getLogger().log(4, "RDS_v2", log)
    }

    fun infoWithTag(tag: String, log: String) {
        getLogger().log(4, "RDS_v2", "$tag - $log")
    }

    fun warn(log: String) {
        getLogger().log(5, "RDS_v2", log)
    }

    fun warnWithTag(tag: String, log: String) {
        getLogger().log(5, "RDS_v2", "$tag - $log")
    }

    /**
     * Fetches Logger.getLogger() on every call instead of keeping it.
     */
    fun getLogger(): Logger = Logger.getLogger()
}
