/*
 * Display-ready record row: preformatted time and signed amount strings plus an income flag.
 */
package com.ralrotec.ivoice.user.views.points

data class PointsRecordUiModel(
    val id: Long,
    val title: String,
    val time: String,
    val amount: String,
    val isIncome: Boolean
)
