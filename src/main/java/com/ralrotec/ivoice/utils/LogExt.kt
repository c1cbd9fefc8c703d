/*
 * Logging helpers over Logz in three forms: extensions that tag with the receiver's simple class
 * name, owner-first functions that delegate to them, and functions taking an explicit tag.
 */
package com.ralrotec.ivoice.utils

import com.dorvinia.cylavik.lzlogan.Logz

 /**
  * A nested class yields only its own simple name, so logging from LoginHelper.LoginListener tags
  * LoginListener.
  */
 fun Any.getClassTag(): String = javaClass.simpleName
 fun Any.logInfo(message: String?) {
    Logz.tag(getClassTag()).i(message)
}

 fun Any.logWarn(message: String?, throwable: Throwable? = null) {
    Logz.tag(getClassTag()).w(throwable, message)
}

 fun Any.logError(message: String?, throwable: Throwable? = null) {
    Logz.tag(getClassTag()).e(throwable, message)
}

 fun Any.logDebug(message: String?) {
    Logz.tag(getClassTag()).d(message)
}

/**
 * The same, with the owner whose class name is the tag passed first.
 */
@JvmName("logInfoOf")
fun logInfo(owner: Any, message: String?) = owner.logInfo(message)

@JvmName("logWarnOf")
fun logWarn(owner: Any, message: String?, throwable: Throwable? = null) = owner.logWarn(message, throwable)

@JvmName("logErrorOf")
fun logError(owner: Any, message: String?, throwable: Throwable? = null) = owner.logError(message, throwable)

@JvmName("logDebugOf")
fun logDebug(owner: Any, message: String?) = owner.logDebug(message)

fun logInfoWithTag(
    tag: String,
    message: String?
) {
    Logz.tag(tag).i(message)
}

fun logWarnWithTag(
    tag: String,
    message: String?,
    throwable: Throwable? = null
) {
    Logz.tag(tag).w(throwable, message)
}

fun logErrorWithTag(
    tag: String,
    message: String?,
    throwable: Throwable? = null
) {
    Logz.tag(tag).e(throwable, message)
}

fun logDebugWithTag(
    tag: String,
    message: String?
) {
    Logz.tag(tag).d(message)
}
