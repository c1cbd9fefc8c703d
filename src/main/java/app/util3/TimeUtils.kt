/*
 * Turns a time string in a caller-given pattern into epoch milliseconds, read in GMT, and logs the
 * result or the failure.
 */
package app.util3

import com.zentezo.component.quasafen.upload.common.getModuleName
import quasafen.report.QuasaFenLogger
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * 时间相关工具方法
 */
class TimeUtils {

    companion object{

        private val TAG = "${getModuleName()}.TimeUtils"

        // 按 GMT 时区解析时间字符串，失败时返回 0
        fun parseGmtTime(timeStr: String, format: String): Long {
            var time = 0L
            try {
                // A new formatter per call keeps SimpleDateFormat, which is not thread-safe,
                // unshared between callers. Locale.US makes English day and month names parse
                // under any device locale.
                val sdf = SimpleDateFormat(format, Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                val date = sdf.parse(timeStr)
                time = date.time
                QuasaFenLogger.logDebug(TAG, "getTime() time=" + time)
            } catch (e: Exception) {
                QuasaFenLogger.logError(TAG, "getTime() Exception:" + e.message)
            }
            // Stays 0 when parsing fails, so callers cannot tell a failure from the epoch itself.
            return time
        }

}
}
