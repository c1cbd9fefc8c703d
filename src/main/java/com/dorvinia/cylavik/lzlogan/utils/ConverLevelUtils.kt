package com.dorvinia.cylavik.lzlogan.utils

import android.util.Log

object ConverLevelUtils {
    /** android.util.Log's priorities as the letters a log line shows. */
    @JvmStatic
    fun IntLevel2String(priority: Int): String = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        Log.ASSERT -> "A"
        else -> priority.toString()
    }
}
