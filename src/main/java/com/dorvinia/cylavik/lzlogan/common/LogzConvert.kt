package com.dorvinia.cylavik.lzlogan.common

import android.util.Log
import com.dorvinia.cylavik.lzlogan.parser.CollectionParser

/**
 * Builds a log line's text from a format and its arguments, or from an object.
 */
object LogzConvert {

    /** The formatted message, then the throwable's stack trace on the next line. */
    @JvmStatic
    fun getCombineLogMsg(e: Throwable?, format: String?, vararg args: Any?): String {
        val message = if (format == null) {
            ""
        } else if (args.isEmpty()) {
            format
        } else {
            try {
                String.format(format, *args)
            } catch (ex: Exception) {
                format + " " + args.joinToString(" ")
            }
        }
        if (e == null) return message
        val trace = Log.getStackTraceString(e)
        return if (message.isEmpty()) trace else message + LogzConstant.BR + trace
    }

    /** Collections are listed element by element, down to level nestings; other objects by toString. */
    @JvmStatic
    fun objectToString(o: Any?, level: Int): String {
        return when {
            o == null -> "null"
            o is Throwable -> Log.getStackTraceString(o)
            o is Collection<*> && level > 0 -> CollectionParser().parseString(o)
            else -> o.toString()
        }
    }
}
