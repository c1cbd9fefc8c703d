package com.ralrotec.ivoice.common.utils

import java.util.Locale

/**
 * 时长格式化工具
 * 方法将毫秒转时间格式
 */
object DurationFormatter {
    /**
     * 将毫秒转换为时间格式（mm:ss 或 h:mm:ss）
     *
     * @param durationMs 时长（毫秒）
     * @return 格式化后的时间字符串
     */
    /** formatDuration under the name the work detail page calls. */
    @JvmStatic
    fun format(durationMs: Long): String = formatDuration(durationMs)

    @JvmStatic
    fun formatDuration(durationMs: Long): String {
        if (durationMs <= 0) {
            return "00:00"
        }
        // Integer division drops leftover milliseconds, so 59,999 ms shows as 00:59.
        val totalSeconds = durationMs / 1000
        val seconds = (totalSeconds % 60).toInt()
        val minutes = ((totalSeconds / 60) % 60).toInt()
        // Hours are not wrapped, so 3,725,000 ms gives 1:02:05.
        val hours = (totalSeconds / 3600).toInt()

        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }
}
