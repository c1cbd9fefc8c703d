/*
 * Defines billing time units, each with a Chinese display name.
 */
package com.ralrotec.ivoice.common.business.membership.model

/**
 * Time unit with a display name
 */
enum class TimeUnit(val code: String, val displayName: String) {
    HOUR("HOUR", "小时"),
    DAY("DAY", "天"),
    WEEK("WEEK", "周"),
    MONTH("MONTH", "月"),
    YEAR("YEAR", "年");

    companion object {
        fun displayNameFor(code: String): String {
            // Matching is case-sensitive, and an unknown code is returned unchanged, so "QUARTER"
            // displays as "QUARTER".
            return values().find { it.code == code }?.displayName ?: code
        }
    }
}
