/*
 * Models the states a paged points list moves through: loading, idle, a fresh first page, an
 * appended page, or a failed append carrying its message.
 */
package com.ralrotec.ivoice.user.views.points

sealed class PointsListState {
    object Loading : PointsListState()

    object Idle : PointsListState()

    data class Refresh(
        val items: List<PointsRecordUiModel>,
        val hasMore: Boolean
    ) : PointsListState()

    data class LoadMore(
        val items: List<PointsRecordUiModel>,
        val hasMore: Boolean
    ) : PointsListState()

    data class LoadMoreFail(
        val msg: String
    ) : PointsListState()
}
