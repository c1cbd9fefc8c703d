/*
 * Puts a trimmed keyword at the front of a history list, drops case-insensitive duplicates and
 * keeps 10 entries; a blank keyword returns the list unchanged.
 */
package com.ralrotec.ivoice.timbre.search

internal object KeywordHistoryMerger {

    fun merge(
        existing: List<TimbreSearchHistoryEntry>,
        rawKeyword: String,
    ): List<TimbreSearchHistoryEntry> {
        val trimmed = rawKeyword.trim()
        if (trimmed.isEmpty()) {
            return existing
        }
        // For example, searching "Rain" removes an existing "rain" entry before re-adding.
        val withoutDup = existing.filterNot { it.keyword.equals(trimmed, ignoreCase = true) }
        val merged = listOf(
            TimbreSearchHistoryEntry(
                keyword = trimmed,
                updatedAtMs = System.currentTimeMillis(),
            )
        ) + withoutDup
        return merged.take(10)
    }
}
