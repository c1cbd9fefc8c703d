/*
 * Tracks paging for a refreshable list, using a generation counter that ties each refresh or
 * load-more request to the state that started it, so results from superseded requests are
 * recognised and ignored. Callers start work with beginRefresh or beginLoadMore and report back
 * through the matching finish call, passing the generation they were given. A refresh asked for
 * while a load-more is running is deferred and returned as shouldRefresh from finishLoadMore.
 */
package com.ralrotec.ivoice.works

internal class PagingState {
    data class RefreshStart(val generation: Long, val startNetwork: Boolean)
    data class LoadMoreStart(val generation: Long, val performanceId: String)
    data class LoadMoreEnd(val committed: Boolean, val shouldRefresh: Boolean)

    var generation: Long = 0L
        private set
    private var pendingRefresh: Boolean = false
    var refreshing: Boolean = false
        private set
    var loadingMore: Boolean = false
        private set
    /**
     * Starts true, so beginLoadMore refuses until a successful refresh reports that more pages
     * exist.
     */
    var isLastPage: Boolean = true
        private set
    /**
     * Cursor handed to the next load-more; emptied whenever a refresh actually starts.
     */
    private var performanceId: String = ""

    fun isCurrentGeneration(candidate: Long): Boolean = candidate == generation

    /**
     * Always bumps the generation, so a running load-more ends uncommitted: load-more at 2,
     * refresh moves to 3 with startNetwork=false, finishLoadMore(2) gives committed=false,
     * shouldRefresh=true, and the caller refreshes again.
     */
    fun beginRefresh(): RefreshStart {
        generation += 1
        return if (loadingMore) {
            pendingRefresh = true
            RefreshStart(generation = generation, startNetwork = false)
        } else {
            refreshing = true
            pendingRefresh = false
            performanceId = ""
            RefreshStart(generation = generation, startNetwork = true)
        }
    }

    fun beginLoadMore(): LoadMoreStart? {
        if (refreshing || loadingMore || isLastPage) return null
        loadingMore = true
        return LoadMoreStart(
            generation = generation,
            performanceId = performanceId
        )
    }

    fun consumePendingRefresh(): Boolean {
        val shouldRefresh = pendingRefresh
        pendingRefresh = false
        return shouldRefresh
    }

    fun finishRefresh(
        generation: Long,
        success: Boolean,
        performanceId: String? = null,
        isLastPage: Boolean? = null
    ): Boolean {
        // A stale result changes nothing, since the flags now belong to a newer refresh or a
        // reset; a failed current refresh keeps the old cursor and last-page flag.
        if (!isCurrentGeneration(generation)) return false
        refreshing = false
        if (success) {
            this.performanceId = performanceId ?: ""
            this.isLastPage = isLastPage ?: true
        }
        return true
    }

    fun finishLoadMore(
        generation: Long,
        performanceId: String? = null,
        isLastPage: Boolean? = null
    ): LoadMoreEnd {
        val committed = isCurrentGeneration(generation)
        // Cleared even for stale results; unlike finishRefresh, null arguments keep the previous
        // cursor and last-page flag.
        loadingMore = false
        if (committed) {
            if (performanceId != null) {
                this.performanceId = performanceId
            }
            if (isLastPage != null) {
                this.isLastPage = isLastPage
            }
        }
        return LoadMoreEnd(committed = committed, shouldRefresh = consumePendingRefresh())
    }

    fun reset() {
        // Bumping the generation makes every in-flight finish call stale.
        generation += 1
        pendingRefresh = false
        refreshing = false
        loadingMore = false
        isLastPage = true
        performanceId = ""
    }
}
