/*
 * Reads JSON fields that may come as numbers or strings, maps status words to TimbreResourceStatus
 * codes, and turns a points-shortfall bean into CharacterCreationPointsNotEnough.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterTimbrePointsNotEnoughBean
import org.json.JSONObject

fun JSONObject.optIntValue(key: String, defaultValue: Int): Int {
    return parseIntOrStatus(key, defaultValue)
}

fun JSONObject.optLongValue(key: String): Long {
    return parseLongOrZero(key)
}

fun JSONObject.parseIntOrStatus(key: String, defaultValue: Int): Int {
    val value = opt(key)
    return when (value) {
        is Number -> value.toInt()
        is String -> {
            // Numeric text comes first, so " 3 " gives 3. Otherwise a status word in any case,
            // such as "done", maps to the SUCCESS code, and unknown words fall back to
            // defaultValue.
            value.trim().toIntOrNull() ?: when (value.trim().uppercase()) {
                "QUEUE", "QUEUED" -> TimbreResourceStatus.QUEUE.code
                "PROCESSING", "SYNTHESIZING", "RUNNING" -> TimbreResourceStatus.PROCESSING.code
                "SUCCESS", "SUCCEED", "DONE", "COMPLETED" -> TimbreResourceStatus.SUCCESS.code
                "FAILED", "FAIL", "ERROR" -> TimbreResourceStatus.FAILED.code
                else -> defaultValue
            }
        }

        else -> defaultValue
    }
}

fun JSONObject.parseLongOrZero(key: String): Long {
    // A missing key, unparsable text or any other type all give 0L, so 0 also stands for absent.
    val value = opt(key)
    return when (value) {
        is Number -> value.toLong()
        is String -> value.trim().toLongOrNull() ?: 0L
        else -> 0L
    }
}

fun CharacterTimbrePointsNotEnoughBean.toPointsNotEnoughInfo(): CharacterCreationPointsNotEnough? {
    val required = requiredPoints
    // When no positive requirement is given, no shortfall info is produced.
    if (required <= 0) return null
    return CharacterCreationPointsNotEnough(
        currentPoints,
        required,
        userType,
    )
}
