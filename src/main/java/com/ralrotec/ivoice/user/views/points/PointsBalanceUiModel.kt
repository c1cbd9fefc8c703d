/*
 * Carries display-ready point balance strings and an optional member expiry timestamp.
 */
package com.ralrotec.ivoice.user.views.points

data class PointsBalanceUiModel(
    val totalPoints: String,
    val memberPoints: String,
    val paidPoints: String,
    val freePoints: String,
    val memberExpireTime: Long?,
)
