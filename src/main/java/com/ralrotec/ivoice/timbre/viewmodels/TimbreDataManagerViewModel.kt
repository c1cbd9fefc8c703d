/*
 * Runs a paged keyword search for official characters and publishes each state as a Resource
 * through the ui StateFlow. searchCharacters resets all paging state and requests the first page,
 * and loadMore asks for later pages using the performanceId cursor returned by the previous
 * response. Each request captures its own Job and writes results only while that Job is still
 * searchJob, so a newer search or clearSearch makes late responses invisible. Favorite events
 * patch the cached list in place, and getDialogTimbres separately fetches the timbres for one
 * character, with the character's default timbre as fallback.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CommonTimbreDataManagerViewModel
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import event.FavoriteEvent
import fm.lizhi.ralrotec.content.idl.character.request.GetOfficialTimbresRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetUserTimbresRequest
import fm.lizhi.ralrotec.content.idl.character.request.SearchOfficialCharacterRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewmodel.Resource
import app.common.ResourceUtils.getString

open class TimbreDataManagerViewModel(isInEventBus: Boolean = true): CommonTimbreDataManagerViewModel(isInEventBus) {
    companion object {}

    /**
     * REFRESH replaces the list, APPEND adds a page to its end, and PATCH re-emits the same items
     * after a local change such as a favorite toggle.
     */
    enum class SearchRenderMode {
        REFRESH,
        APPEND,
        PATCH
    }

    data class SearchCharactersUiState(
        val items: List<CharacterModel> = emptyList(),
        val hasMore: Boolean = false,
        val isLoadMore: Boolean = false,
        val renderMode: SearchRenderMode = SearchRenderMode.REFRESH,
    )

    val myAndOfficialTimbresLoading by lazy { MutableLiveData<Any>() }
    private var timbreJob: Job? = null
    private var searchJob: Job? = null

    private var timbreApplyType: TimbreApplyTypeEnum? = null
    /**
     * Holds the server's isLastPage flag, so paging may continue only while it is false; the UI
     * state exposes its negation as hasMore.
     */
    private var hasMore = false
    /**
     * True while a request is in flight; it blocks duplicate requests, and only the job that is
     * still current clears it.
     */
    private var searching = false
    private var keyword = ""
    /**
     * Paging cursor returned by the server and sent back with the next request; it is empty for a
     * first page.
     */
    private var performanceId = ""
    private var characters: List<CharacterModel> = emptyList()
    private val uiState = MutableStateFlow(Resource.initial<SearchCharactersUiState>())
    val ui: StateFlow<Resource<SearchCharactersUiState>>
        get() = uiState.asStateFlow()

    /**
     * The keyword is trimmed, and a blank keyword clears the search instead of sending a request.
     */
    fun searchCharacters(keyword: String, timbreApplyType: TimbreApplyTypeEnum?) {
        val normalizedKeyword = keyword.trim()
        if (normalizedKeyword.isEmpty()) {
            clearSearch()
            return
        }
        this.keyword = normalizedKeyword
        this.timbreApplyType = timbreApplyType
        // The previous job is cancelled and the flags are reset before the new request, so its
        // guards pass and stale results are dropped.
        searchJob?.cancel()
        searchJob = null
        searching = false
        characters = emptyList()
        performanceId = ""
        hasMore = false
        uiState.value = Resource(
            RepStatus.LOADING,
            SearchCharactersUiState(renderMode = SearchRenderMode.REFRESH)
        )
        requestSearchCharacters(isFirstPage = true)
    }

    fun loadMore() {
        // Example: page one returns 20 items with isLastPage false, so this passes. Page two
        // returns 15 more with isLastPage true, giving 35 items with UI hasMore false, and any
        // later call does nothing.
        if (keyword.isNotBlank() && !hasMore && !searching) {
            requestSearchCharacters(isFirstPage = false)
        }
    }

    fun clearSearch() {
        searchJob?.cancel()
        searchJob = null
        searching = false
        keyword = ""
        performanceId = ""
        characters = emptyList()
        hasMore = false
        timbreApplyType = null
        uiState.value = Resource.initial()
    }

    override fun onCleared() {
        timbreJob?.cancel()
        searchJob?.cancel()
        searchJob = null
        super.onCleared()
    }

    private fun requestSearchCharacters(isFirstPage: Boolean) {
        if (keyword.isBlank() || searching) return
        if (!isFirstPage && hasMore) return
        if (!isFirstPage) {
            // A later page first emits LOADING with the current items, so the list stays visible
            // while more are fetched.
            uiState.value = Resource(
                RepStatus.LOADING,
                SearchCharactersUiState(characters, true, isLoadMore = true, renderMode = SearchRenderMode.APPEND)
            )
        }
        searching = true
        searchJob = viewModelScope.launch {
            // This coroutine's own Job, compared with searchJob after the call to tell whether a
            // newer search replaced it.
            val requestJob = coroutineContext[Job]
            val mode = if (isFirstPage) SearchRenderMode.REFRESH else SearchRenderMode.APPEND
            // Snapshots taken before suspending, so the request uses the values present at launch
            // time.
            val requestPerformanceId = performanceId
            val requestKeyword = keyword
            val requestApplyType = timbreApplyType
            runCatching {
                withContext(Dispatchers.IO) {
                    officialClient().searchOfficialCharacter(
                        SearchOfficialCharacterRequest(
                            requestPerformanceId,
                            requestKeyword,
                            loadTypedTimbres(requestApplyType)
                        )
                    )
                }
            }.onSuccess { res ->
                if (requestJob == searchJob) {
                    if (res.code == 0) {
                        val value = res.data
                        // A null data payload resets the cursor and counts as the last page.
                        performanceId = value?.performanceId ?: ""
                        hasMore = value?.isLastPage ?: true
                        val newCharacters = value?.characters?.map {
                            transformCharacter(CharacterModel.from(it, true))
                        } ?: emptyList()
                        // Later pages are added after the cached list, so items accumulate across
                        // loadMore calls.
                        characters = if (isFirstPage) newCharacters else characters + newCharacters
                        uiState.value = Resource.success(
                            SearchCharactersUiState(
                                items = characters,
                                hasMore = !hasMore,
                                isLoadMore = !isFirstPage,
                                renderMode = mode
                            )
                        )
                    } else {
                        uiState.value = Resource(
                            RepStatus.FAILED,
                            SearchCharactersUiState(
                                items = characters,
                                hasMore = !hasMore,
                                isLoadMore = !isFirstPage,
                                renderMode = mode
                            ),
                            if (res.code < 0) getString(R.string.text_network_error_tip) else res.msg
                        )
                    }
                }
            }.onFailure { throwable ->
                if (throwable is CancellationException) return@onFailure
                if (requestJob == searchJob) {
                    uiState.value = Resource(
                        RepStatus.FAILED,
                        SearchCharactersUiState(
                            items = characters,
                            hasMore = !hasMore,
                            isLoadMore = !isFirstPage,
                            renderMode = mode
                        ),
                        throwable.message ?: getString(R.string.text_network_error_tip)
                    )
                }
            }
            // A replaced job leaves the flag alone, because the newer request owns it.
            if (requestJob == searchJob) {
                searching = false
            }
        }
    }

    /**
     * Rebuilds the state from the cached characters. A LOADING state stays LOADING, any other
     * status except TERMINATE becomes SUCCESS, and the message is kept.
     */
    private fun publishState() {
        val current = uiState.value
        if (current.status == RepStatus.TERMINATE) return
        val old = current.data ?: SearchCharactersUiState()
        uiState.value = Resource(
            if (current.status == RepStatus.LOADING) RepStatus.LOADING else RepStatus.SUCCESS,
            old.copy(items = characters, hasMore = !hasMore, renderMode = SearchRenderMode.PATCH),
            current.message
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchCharacterFavoriteStateChanged(eventBus: FavoriteEvent) {
        // Ids of zero or less and an empty list are ignored.
        if (eventBus.characterId <= 0L || characters.isEmpty()) return
        var changed = false
        characters = characters.map { character ->
            if (character.isOfficial && character.id == eventBus.characterId && character.isFavorite != eventBus.isFavorite) {
                changed = true
                character.copy(isFavorite = eventBus.isFavorite)
            } else {
                character
            }
        }
        if (changed) publishState()
    }

    suspend fun getDialogTimbres(
        character: CharacterModel,
        timbreApplyType: TimbreApplyTypeEnum
    ): List<CharacterTimbre> {
        // A list holding only the character's default timbre, or an empty list if it has none.
        val default = character.defaultTimbre?.let { c -> listOf(c) } ?: emptyList()
        val timbres = loadTypedTimbres(timbreApplyType)
        // Official and user characters use different clients. A non-zero code, an exception, a
        // null or an empty result all yield the default list.
        return runCatching {
            if (character.isOfficial) {
                val response = officialClient().getOfficialTimbres(GetOfficialTimbresRequest(timbres, character.id))
                if (response.code == 0) {
                    response.data?.timbres?.mapNotNull { timbre -> CharacterTimbre.from(timbre) } ?: emptyList()
                } else {
                    default
                }
            } else {
                val response = userClient().getUserTimbres(GetUserTimbresRequest(timbres, character.id))
                if (response.code == 0) {
                    response.data?.timbres?.mapNotNull { timbre -> CharacterTimbre.from(timbre) } ?: emptyList()
                } else {
                    default
                }
            }
        }.getOrNull().takeIf { !it.isNullOrEmpty() } ?: default
    }
}
