/*
 * Logging helpers that send each message to the shared Logger at a fixed level, always under the
 * one tag RDS_v2. Overloads that take a tag put it into the message text as "tag - message" rather
 * than using it as the log tag. The RdsLog object repeats the same functions as static members so
 * Java code can call them, and adds logFailure as an error-level alias.
 */
package com.dorvinia.cylavik.rds.util

import android.util.Log
import com.zentezo.component.basetool.common.Logger

/**
 * Every level logs under this tag, so info("RDSFile", "open") logs the text "RDSFile - open"
 * tagged RDS_v2.
 */
private const val TAG = "RDS_v2"
private fun getLogger() = Logger.getLogger()

fun info(log: String) {
    getLogger().log(Log.INFO, TAG, log)
}

fun info(tag: String, log: String) {
    getLogger().log(Log.INFO, TAG, "$tag - $log")
}

fun debug(log: String) {
    getLogger().log(Log.DEBUG, TAG, log)
}
fun debug(tag: String, log: String) {
    getLogger().log(Log.DEBUG, TAG, "$tag - $log")
}
fun warn(log: String) {
    getLogger().log(Log.WARN, TAG, log)
}
fun warn(tag: String, log: String) {
    getLogger().log(Log.WARN, TAG, "$tag - $log")
}

fun error(log: String) {
    getLogger().log(Log.ERROR, TAG, log)
}
fun error(tag: String, log: String, e: Throwable?=null) {
    getLogger().log(Log.ERROR, TAG, "$tag - $log", e)
}
fun error(e: Throwable) {
    // e.message may be null, and it is passed on unchanged.
    getLogger().log(Log.ERROR, TAG, e.message, e)
}

/**
 * The functions above as members, for callers that name them RdsLog.x.
 */
object RdsLog {
    @JvmStatic fun info(log: String) = com.dorvinia.cylavik.rds.util.info(log)
    @JvmStatic fun info(tag: String, log: String) = com.dorvinia.cylavik.rds.util.info(tag, log)
    @JvmStatic fun debug(log: String) = com.dorvinia.cylavik.rds.util.debug(log)
    @JvmStatic fun debug(tag: String, log: String) = com.dorvinia.cylavik.rds.util.debug(tag, log)
    @JvmStatic fun warn(log: String) = com.dorvinia.cylavik.rds.util.warn(log)
    @JvmStatic fun warn(tag: String, log: String) = com.dorvinia.cylavik.rds.util.warn(tag, log)
    @JvmStatic fun error(log: String) = com.dorvinia.cylavik.rds.util.error(log)
    /**
     * JvmOverloads also gives Java callers a two-argument error(tag, log).
     */
    @JvmStatic @JvmOverloads
    fun error(tag: String, log: String, e: Throwable? = null) = com.dorvinia.cylavik.rds.util.error(tag, log, e)
    @JvmStatic fun error(e: Throwable) = com.dorvinia.cylavik.rds.util.error(e)
    /** A failed upload step, logged as an error. */
    @JvmStatic fun logFailure(tag: String, log: String) = com.dorvinia.cylavik.rds.util.error(tag, log)
}
