package com.ralrotec.ivoice.common.business.membership

/**
 * By default this shows total "0" with no details and is not first-free.
 */
data class PointsCostUiState(
    val totalPoints: String = "0",
    val details: List<PointsCostDetail> = emptyList(),
    val isFirstFree: Boolean = false,
)
