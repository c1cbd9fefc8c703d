package com.zentezo.component.basetool.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Wall-clock milliseconds as local date and time text, for the logs.
 */
object TimeFormatUtil {

    @JvmStatic
    fun format(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMillis))
}
