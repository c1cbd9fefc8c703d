/*
 * Holds one page of records, a hasMore flag and the following nextPerformanceId.
 */
package com.ralrotec.ivoice.user.views.points

data class PointsPageResult(
    val items: List<PointsRecordUiModel>,
    val hasMore: Boolean,
    val nextPerformanceId: String
)
