/*
 * Loads a group's characters page by page through the repository. The full list and its loading
 * flags live in a StateFlow, and each page or failure is also sent as an intent on a SharedFlow.
 * refresh() fetches from an empty cursor and replaces the list. loadMore() fetches from the cursor
 * saved from the last applied page and appends to it. A generation counter bumped by refresh()
 * makes a load-more page that returns after a later refresh be dropped. The companion factory
 * builds instances from the group id alone, so they use the default repository.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.home.HomeRepository
import home.RecommendGroupCharactersPageData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import viewmodel.RepositoryViewModel

class RecommendGroupCharactersViewModel(
    private val groupId: Long,
    private val repository: HomeRepository = HomeRepository(),
) : RepositoryViewModel() {

    /**
     * Cursor for the next loadMore(). It is set from each applied page's performanceId and left as
     * it was on failure; refresh() never reads it.
     */
    private var cursor = ""

    /** Incremented by each refresh() so a load-more page begun before it is not applied. */
    private var loadGeneration = 0

    private val mutableState = MutableStateFlow(RecommendGroupCharactersUiState())
    val state: StateFlow<RecommendGroupCharactersUiState> = mutableState.asStateFlow()

    /**
     * With subscribers, up to 4 events can wait for slow collectors; beyond that tryEmit returns
     * false and the event is lost. With no subscribers, emitted events are dropped.
     */
    private val eventChannel = MutableSharedFlow<RecommendGroupCharactersIntent>(extraBufferCapacity = 4)
    val events: SharedFlow<RecommendGroupCharactersIntent> = eventChannel.asSharedFlow()

    fun refresh() {
        // A non-positive group id never reaches the repository: the state is reset to an empty,
        // finished, errored page and a failure intent is emitted at once.
        if (groupId <= 0L) {
            mutableState.value = RecommendGroupCharactersUiState(hasMore = false, initialized = true, isInitialError = true)
            eventChannel.tryEmit(RecommendGroupCharactersIntent.RefreshFailIntent)
            return
        }
        // This is bumped before the coroutine starts, so a loadMore() already in flight sees a
        // mismatch when its fetch returns.
        loadGeneration++
        viewModelScope.launch {
            runCatching {
                mutableState.value = mutableState.value.copy(isRefreshing = true, isInitialError = false)
                val pageData = fetchCharacters(cursor = "")
                cursor = pageData.performanceId
                // A new state is built rather than copied, so the old list is dropped and any
                // field not named here takes the state's default.
                mutableState.value = RecommendGroupCharactersUiState(
                    items = pageData.characters,
                    isRefreshing = false,
                    hasMore = !pageData.isLastPage,
                    performanceId = pageData.performanceId,
                    initialized = true,
                )
                eventChannel.tryEmit(
                    RecommendGroupCharactersIntent.RefreshIntent(
                        items = pageData.characters,
                        hasMore = !pageData.isLastPage,
                    )
                )
            }.onFailure {
                // Items already shown are kept, and isInitialError is set only when none are
                // shown. For example, a failed refresh over 20 loaded items keeps them and leaves
                // isInitialError false.
                mutableState.value = mutableState.value.copy(
                    isRefreshing = false,
                    initialized = true,
                    isInitialError = mutableState.value.items.isEmpty()
                )
                eventChannel.tryEmit(RecommendGroupCharactersIntent.RefreshFailIntent)
            }
        }
    }

    fun loadMore() {
        // Nothing more to load, or a page is already loading
        if (!mutableState.value.hasMore || mutableState.value.isLoadingMore) {
            // A skipped call still ends in one completion intent, like the launched path does.
            eventChannel.tryEmit(RecommendGroupCharactersIntent.LoadMoreCompleteIntent)
            return
        }
        val generation = loadGeneration
        viewModelScope.launch {
            runCatching {
                mutableState.value = mutableState.value.copy(isLoadingMore = true)
                val pageData = fetchCharacters(cursor = cursor)
                // Example: a call captures generation 3 and refresh() makes it 4 before the fetch
                // returns, so this page is discarded and the cursor is left for the refresh to
                // set.
                if (generation != loadGeneration) {
                    mutableState.value = mutableState.value.copy(isLoadingMore = false)
                    eventChannel.tryEmit(RecommendGroupCharactersIntent.LoadMoreCompleteIntent)
                    return@runCatching
                }
                cursor = pageData.performanceId
                mutableState.value = mutableState.value.copy(
                    items = mutableState.value.items + pageData.characters,
                    isLoadingMore = false,
                    hasMore = !pageData.isLastPage,
                    performanceId = pageData.performanceId,
                )
                eventChannel.tryEmit(
                    RecommendGroupCharactersIntent.LoadMoreIntent(
                        items = pageData.characters,
                        hasMore = !pageData.isLastPage,
                    )
                )
            }.onFailure {
                mutableState.value = mutableState.value.copy(isLoadingMore = false)
                eventChannel.tryEmit(RecommendGroupCharactersIntent.LoadMoreFailIntent)
            }
        }
    }

    fun updateCharacterOfficial(characterId: Long, isOfficial: Boolean) {
        if (characterId <= 0L) return
        // Only the item with the matching id and a differing flag is copied; the others are kept
        // as they are.
        val updatedItems = mutableState.value.items.map { item ->
            if (item.id == characterId && item.isFavorite != isOfficial) {
                item.copy(isFavorite = isOfficial)
            } else {
                item
            }
        }
        // The lists compare equal when no item matched or the flag was already set, so nothing is
        // written and no event is sent.
        if (updatedItems == mutableState.value.items) return
        mutableState.value = mutableState.value.copy(items = updatedItems)
        eventChannel.tryEmit(
            RecommendGroupCharactersIntent.PatchFavoriteIntent(
                characterId = characterId,
                isFavorite = isOfficial,
            )
        )
    }

    private suspend fun fetchCharacters(cursor: String): RecommendGroupCharactersPageData {
        return repository.fetchRecommendGroupCharacters(groupId, cursor)
    }

    companion object {
        fun factory(groupId: Long): ViewModelProvider.Factory = ViewModelFactory(groupId)

        /**
         * This only delegates to factory(), giving a new ViewModelFactory each time.
         */
        fun provideFactory(groupId: Long): ViewModelProvider.Factory = factory(groupId)

        class ViewModelFactory(private val groupId: Long) : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The view model is returned whatever modelClass is asked for; the cast is
                // unchecked.
                return RecommendGroupCharactersViewModel(groupId = groupId) as T
            }
        }
    }
}
