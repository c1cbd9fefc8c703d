/*
 * Holds one keyword and its millisecond timestamp; Gson serializes them as "k" and "t".
 */
package com.ralrotec.ivoice.timbre.search

import com.google.gson.annotations.SerializedName

internal data class TimbreSearchHistoryEntry(
    @SerializedName("k") val keyword: String,
    @SerializedName("t") val updatedAtMs: Long)
