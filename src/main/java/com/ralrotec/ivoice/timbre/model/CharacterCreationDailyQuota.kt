package com.ralrotec.ivoice.timbre.model

import java.io.Serializable

/**
 * 每日配额信息
 */
data class CharacterCreationDailyQuota(
    val dailyFreeQuota: Int,
    val usedFreeQuota: Int,
    val remainingFreeQuota: Int,
) : Serializable
