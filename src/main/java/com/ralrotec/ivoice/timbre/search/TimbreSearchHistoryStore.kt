/*
 * Keeps the keyword search history as a JSON list in one preference entry. Each suspend function
 * moves to the IO dispatcher. appendFromQuery loads the stored list, merges the new keyword
 * through KeywordHistoryMerger and writes the result back, and clear writes an empty list. Both
 * the read path and the write path sort newest first and cap the list at 10.
 */
package com.ralrotec.ivoice.timbre.search

import com.google.gson.reflect.TypeToken
import com.ralrotec.ivoice.utils.GsonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import prefs.PreferenceStore
import java.lang.reflect.Type

internal object TimbreSearchHistoryStore {
    /**
     * The list type is built once and shared by fromJson and toJson, so both use the same generic
     * list type.
     */
    val listType: Type by lazy { createListType() }

    suspend fun readSorted(): List<TimbreSearchHistoryEntry> = withContext(Dispatchers.IO) {
        load()
    }

    suspend fun appendFromQuery(keyword: String) {
        withContext(Dispatchers.IO) {
            persist(KeywordHistoryMerger.merge(load(), keyword))
        }
    }

    suspend fun clear() {
        withContext(Dispatchers.IO) {
            persist(emptyList())
        }
    }

    // Newest first, at most 10 entries; any read or parse failure yields an empty history.
    fun load(): List<TimbreSearchHistoryEntry> =
        runCatching {
            val rawJson = PreferenceStore.getString("timbre_search_history_keywords_v1")
            if (rawJson.isNullOrBlank()) {
                return@runCatching emptyList()
            }
            // If the JSON is not a list, the safe cast gives null, and orEmpty then returns an
            // empty history.
            val parsed = GsonHolder.getGson().fromJson<Any>(rawJson, listType) as? List<TimbreSearchHistoryEntry>
            parsed
                ?.sortedWith(RecentFirstComparator)
                ?.take(10)
                .orEmpty()
        }.getOrElse { emptyList() }

    /**
     * The list is re-sorted by timestamp before trimming, so the 10 entries kept are always the
     * newest ones.
     */
    private fun persist(list: List<TimbreSearchHistoryEntry>) {
        val trimmedSorted =
            list
                .sortedWith(RecencyOrder)
                .take(10)
        PreferenceStore.putString("timbre_search_history_keywords_v1", GsonHolder.getGson().toJson(trimmedSorted, listType))
    }

    private fun createListType(): Type =
        object : TypeToken<List<TimbreSearchHistoryEntry>>() {}.type

    /**
     * Sorts by updatedAtMs in descending order: timestamps 100 and 200 come out as 200 then 100,
     * and equal timestamps keep their input order.
     */
    private val RecentFirstComparator =
        Comparator<TimbreSearchHistoryEntry> { a, b -> b.updatedAtMs.compareTo(a.updatedAtMs) }

    private val RecencyOrder =
        Comparator<TimbreSearchHistoryEntry> { a, b -> b.updatedAtMs.compareTo(a.updatedAtMs) }
}
