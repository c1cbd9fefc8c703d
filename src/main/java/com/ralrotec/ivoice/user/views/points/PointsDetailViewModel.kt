/*
 * Loads the user's points records for one filter from a remote service, one cursor-based page at a
 * time, and publishes them as a list state plus one-shot page events. refresh starts again from an
 * empty cursor and resets the loaded count, while loadMore continues from the stored cursor and
 * adds to it. A generation counter, bumped by refresh, lets loadMore drop a page that arrives
 * after a newer refresh began. Both paths go through fetchPage, which turns a non-zero response
 * code into an exception so that it reaches onFailure.
 */
package com.ralrotec.ivoice.user.views.points

import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logErrorWithTag
import com.ralrotec.ivoice.utils.logInfoWithTag
import fm.lizhi.ralrotec.vip.idl.points.request.GetUserPointsRecordsRequest
import fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlServiceClient
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import viewmodel.RepositoryViewModel

class PointsDetailViewModel(
    private val filter: PointsFilter,
) : RepositoryViewModel() {
    /**
     * The client is created on first use inside fetchPage, so a failing newInstance, or the !! on
     * a null applyConfig result, is caught by the caller's runCatching.
     */
    private val clientLazy = lazy {
        IdlRequestConfig.applyConfig(UserPointsIdlServiceClient::class.java.newInstance())!!
    }
    /**
     * This is the cursor for the next loadMore, taken from the last page. refresh never reads it
     * and always requests with an empty cursor.
     */
    private var performanceId: String = ""
    private var loadedCount: Int = 0
    /**
     * loadMore copies this value before its request and compares it afterwards to detect that a
     * refresh happened in between.
     */
    private var refreshGeneration: Int = 0

    private val mutableUiState = MutableStateFlow(PointsListUiState())
    val uiState: StateFlow<PointsListUiState> = mutableUiState.asStateFlow()

    /**
     * With no replay, events emitted while nothing is collecting are not kept. The extra buffer
     * lets tryEmit succeed without suspending while collectors lag by up to 4 events.
     */
    private val mutableEvents = MutableSharedFlow<PointsListState>(extraBufferCapacity = 4)
    val events: kotlinx.coroutines.flow.SharedFlow<PointsListState> = mutableEvents.asSharedFlow()

    fun refresh() {
        // The counter is bumped synchronously, before the coroutine starts, so any loadMore
        // already in flight sees a mismatch.
        refreshGeneration++
        viewModelScope.launch {
            runCatching {
                // A copy is used so the previous totals stay visible while the refresh runs.
                mutableUiState.value = mutableUiState.value.copy(isRefreshing = true, isInitialError = false)
                val page = fetchPage("")
                performanceId = page.nextPerformanceId
                loadedCount = page.items.size
                // The whole state is replaced rather than copied, so fields not named here take
                // their constructor defaults.
                mutableUiState.value = PointsListUiState(
                    totalLoaded = loadedCount,
                    hasMore = page.hasMore,
                    initialized = true,
                )
                mutableEvents.tryEmit(PointsListState.Refresh(page.items, page.hasMore))
                logInfoWithTag("PointsDetailVM", "refresh ok filter=$filter size=${page.items.size} hasMore=${page.hasMore} next=$performanceId")
            }.onFailure {
                logErrorWithTag("PointsDetailVM", "refresh fail filter=$filter err=${it.message}")
                mutableUiState.value = mutableUiState.value.copy(
                    isRefreshing = false,
                    isInitialError = loadedCount == 0,
                    initialized = true,
                )
                mutableEvents.tryEmit(
                    PointsListState.Loading,
                )
            }
        }
    }

    fun loadMore() {
        // Without more pages, no request is made and Idle is emitted so the UI can stop its
        // load-more indicator.
        if (mutableUiState.value.hasMore.not()) {
            mutableEvents.tryEmit(PointsListState.Idle)
            return
        }

        val generation = refreshGeneration
        viewModelScope.launch {
            runCatching {
                val page = fetchPage(performanceId)
                // A stale page leaves the cursor, count, state and events unchanged, and it is not
                // treated as a failure.
                if (generation != refreshGeneration) return@runCatching
                performanceId = page.nextPerformanceId
                // For example, 20 loaded plus a page of 15 gives totalLoaded 35.
                loadedCount += page.items.size
                mutableUiState.value = mutableUiState.value.copy(
                    totalLoaded = loadedCount,
                    hasMore = page.hasMore,
                )
                mutableEvents.tryEmit(PointsListState.LoadMore(page.items, page.hasMore))
                logInfoWithTag("PointsDetailVM", "loadMore ok filter=$filter added=${page.items.size} hasMore=${page.hasMore} next=$performanceId")
            }.onFailure {
                logErrorWithTag("PointsDetailVM", "loadMore fail filter=$filter err=${it.message}")
                mutableEvents.tryEmit(PointsListState.LoadMoreFail(CommonUtils.getAppContext().getString(R.string.text_network_error_tip)))
            }
        }
    }

    private suspend fun fetchPage(cursor: String): PointsPageResult {
        val request = GetUserPointsRecordsRequest(
            cursor,
            null,
            filter.changeType,
        )
        val response = clientLazy.value.getUserPointsRecords(request)
        // Any non-zero code becomes an exception carrying the text from showServiceError.
        if (response.code != 0) {
            throw IllegalStateException(CommonUtils.showServiceError(response.code, response.msg))
        }
        // A null payload is treated as an empty last page, so hasMore becomes false and later
        // loadMore calls stop at the guard.
        val payload = response.data ?: return PointsPageResult(
            items = emptyList(),
            hasMore = false,
            nextPerformanceId = "",
        )
        return PointsPageResult(
            items = payload.records.map { it.toUiModel() },
            hasMore = payload.isLastPage.not(),
            nextPerformanceId = payload.performanceId,
        )
    }

    companion object
}
