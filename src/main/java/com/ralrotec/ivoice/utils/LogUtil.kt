/*
 * Forwards everything to the top-level log functions of this package. Owner-based methods turn the
 * owner into a tag and call the WithTag members, which call the same-named top-level functions.
 * Inside this object a plain call would resolve to the member itself and recurse, so the WithTag
 * bodies use the full package path.
 */
package com.ralrotec.ivoice.utils

/**
 * The log helpers of LogExt.kt as members. The first argument names the tag: a String is the tag
 * itself, any other object logs under its class's simple name.
 */
object LogUtil {

    /**
     * A String owner is always taken as the tag, so a String can never be logged under its class
     * name; for example, tagOf("Player") gives "Player".
     */
    private fun tagOf(owner: Any): String = owner as? String ?: owner.getClassTag()

    @JvmStatic
    fun logDebug(owner: Any, message: String?) = logDebugWithTag(tagOf(owner), message)

    @JvmStatic
    fun logInfo(owner: Any, message: String?) = logInfoWithTag(tagOf(owner), message)

    @JvmStatic @JvmOverloads
    fun logWarn(owner: Any, message: String?, throwable: Throwable? = null) =
        logWarnWithTag(tagOf(owner), message, throwable)

    @JvmStatic @JvmOverloads
    fun logError(owner: Any, message: String?, throwable: Throwable? = null) =
        logErrorWithTag(tagOf(owner), message, throwable)

    /** Info, or an error when a throwable comes with it. */
    @JvmStatic @JvmOverloads
    fun log(owner: Any, message: String?, throwable: Throwable? = null) =
        if (throwable == null) logInfo(owner, message) else logError(owner, message, throwable)

    /**
     * Short name that only forwards to logDebug.
     */
    @JvmStatic
    fun debug(owner: Any, message: String?) = logDebug(owner, message)

    /**
     * Short name that only forwards to logError, with the same optional throwable.
     */
    @JvmStatic @JvmOverloads
    fun e(owner: Any, message: String?, throwable: Throwable? = null) = logError(owner, message, throwable)

    @JvmStatic
    fun logDebugWithTag(tag: String, message: String?) = com.ralrotec.ivoice.utils.logDebugWithTag(tag, message)

    @JvmStatic
    fun logInfoWithTag(tag: String, message: String?) = com.ralrotec.ivoice.utils.logInfoWithTag(tag, message)

    @JvmStatic @JvmOverloads
    fun logWarnWithTag(tag: String, message: String?, throwable: Throwable? = null) =
        com.ralrotec.ivoice.utils.logWarnWithTag(tag, message, throwable)

    @JvmStatic @JvmOverloads
    fun logErrorWithTag(tag: String, message: String?, throwable: Throwable? = null) =
        com.ralrotec.ivoice.utils.logErrorWithTag(tag, message, throwable)

    /**
     * There is no separate fail level; this logs exactly as logErrorWithTag does.
     */
    @JvmStatic @JvmOverloads
    fun logFailWithTag(tag: String, message: String?, throwable: Throwable? = null) =
        logErrorWithTag(tag, message, throwable)
}

/**
 * Both aliases name this same object, so calls written against either reach these methods.
 */
typealias LogUtils = LogUtil

typealias AppLogger = LogUtil
