/*
 * Mutable HTTP ping summary: every field has a default, so an empty instance can be filled in
 * later.
 */
package com.zentezo.component.quasafen.diagnosis.entity

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class.
 */
@Keep
data class HttpPing(
    var host: String? = null,
    var ip: String? = null,
    var avg: Float = 0F,
    var min: Float = 0F,
    var max: Float = 0F,
    var codes: MutableList<Int> = mutableListOf(),
    var score: Float = 0F,
    var scoreLevel: Int = 0,
    var connCount: Int = 0,
    var failCount: Int = 0,
    var successCount: Int = 0,
    var successRate: Float = 0F,
)
