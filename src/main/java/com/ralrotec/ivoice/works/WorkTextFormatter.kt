/*
 * Turns work fields into display text: names with fallbacks, local dates whose detail shrinks the
 * further they are from today, durations as minutes and seconds, and status badges.
 */
package com.ralrotec.ivoice.works

import app.common.ResourceUtils
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkStatus

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object WorkTextFormatter {
    fun getDisplayName(item: WorkItem): String {
        val name = item.name
        // Whitespace-only names also get the fixed placeholder.
        return name.ifBlank { "未命名作品" }
    }

    fun getDurationLabel(item: WorkItem): String {
        // Duration is shown only for finished works; others get an empty string.
        return if (item.status == WorkStatus.SUCCESS) {
            formatDuration(item.synthesisAudioDuration)
        } else {
            ""
        }
    }

    fun formatDate(timestamp: Long): String {
        if (timestamp <= 0L) return ""
        // Values below 10^12 are taken as seconds rather than milliseconds
        val millis = if (timestamp < 1_000_000_000_000L) timestamp * 1000L else timestamp
        val today = Calendar.getInstance()
        val target = Calendar.getInstance().apply { timeInMillis = millis }
        // Same year and day of year shows only the time, same year shows month and day, and any
        // other year shows the full date, all in the default time zone.
        val pattern = when {
            today.get(Calendar.YEAR) == target.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR) ->
                "'今天 'HH:mm"
            today.get(Calendar.YEAR) == target.get(Calendar.YEAR) ->
                "M月d日"
            else -> "yyyy年M月d日"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    fun formatDuration(ms: String?): String {
        // The value is read as whole seconds, first as an integer, then as a truncated decimal;
        // null or unparsable text gives the placeholder.
        val totalSeconds = ms?.toLongOrNull() ?: ms?.toDoubleOrNull()?.toLong() ?: return "-分-秒"
        val safeSeconds = totalSeconds.coerceAtLeast(0L)
        val minutes = safeSeconds / 60
        val seconds = safeSeconds % 60
        return when {
            // For example 120 gives "2分", 45.9 gives "45秒", 125 gives "2分5秒", and 0 gives "0分".
            seconds == 0L -> "${minutes}分"
            minutes == 0L -> "${seconds}秒"
            else -> "${minutes}分${seconds}秒"
        }
    }

    fun orDefaultName(name: String?): String {
        // Null, empty or blank names fall back to the default-name resource.
        val trimmed = name?.trim().orEmpty()
        return trimmed.ifEmpty { ResourceUtils.getString(R.string.works_default_name) }
    }

    // Badge for works that are not finished yet; none once synthesis succeeded
    fun statusBadge(status: WorkStatus, failReason: String?): WorkStatusBadge? {
        return when (status) {
            WorkStatus.SUCCESS -> null
            // Queued and synthesizing share the same icon and colour and are animated, differing
            // only in text resource.
            WorkStatus.QUEUED -> WorkStatusBadge(
                iconRes = 2131231545,
                textRes = 2131952353,
                color = 0xFF7898BC.toInt(),
                animated = true
            )
            WorkStatus.SYNTHESIZING -> WorkStatusBadge(
                iconRes = 2131231545,
                textRes = 2131952390,
                color = 0xFF7898BC.toInt(),
                animated = true
            )
            // Failed badges carry literal text built from the reason, not a resource id.
            WorkStatus.FAILED -> WorkStatusBadge(
                iconRes = 2131231684,
                text = WorkStatusPresentation.failReasonText(failReason),
                color = 0xFFDF3134.toInt(),
                animated = false
            )
        }
    }
}
