/*
 * Maps a string to one of two song apply types, and falls back to MUSIC for null or unknown input.
 */
package com.ralrotec.ivoice.common.enums

enum class SongApplyTypeEnum(val value: String) {
    DUBBING("DUBBING"),
    MUSIC("MUSIC");

    companion object {
        fun fromValue(value: String?): SongApplyTypeEnum {
            return entries.firstOrNull { it.value == value } ?: MUSIC
        }
    }
}
