/*
 * Backs a timbre search screen with four observable states: saved search history, a paged
 * hot-search list, rotating search-box placeholders and debounced keyword suggestions. Each loader
 * runs in viewModelScope and reports failures as a success with an empty or unchanged list, so
 * none stays in loading. The constructor fires the first history, placeholder and hot-page loads,
 * then starts one long-lived collector that turns query text into suggestion results. Hot paging
 * keeps a cursor and a has-more flag between calls, and every suggestion result is stamped with an
 * increasing version.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.search.SearchKeywordBean2
import com.ralrotec.ivoice.timbre.search.SuggestionStateVersioned
import com.ralrotec.ivoice.timbre.search.TimbreSearchHistoryStore
import com.ralrotec.ivoice.timbre.search.TimbreSearchHotItem
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.HotSearchRequest
import fm.lizhi.ralrotec.content.idl.character.request.SearchSuggestionRequest
import fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlServiceClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import java.util.concurrent.atomic.AtomicLong

class TimbreSearchHubViewModel : RepositoryViewModel() {

    private val client: CharacterSearchIdlServiceClient by lazy {
        // Built on first use by reflectively instantiating the client class, then passing it
        // through the shared request configuration.
        IdlRequestConfig.applyConfig(CharacterSearchIdlServiceClient::class.java.newInstance())
    }

    private val historyState = MutableStateFlow<Repository2<List<String>>>(Repository2.loading())
    val historyStateView = historyState.asStateFlow()

    private val hotState = MutableStateFlow<Repository2<List<TimbreSearchHotItem>>>(Repository2.loading())
    val hotStateView = hotState.asStateFlow()

    private val hintState = MutableStateFlow<Repository2<List<SearchKeywordBean2>>>(Repository2.loading())
    val hintStateView = hintState.asStateFlow()

    private var performanceId: String = ""
    private var hasMore: Boolean = true
    private var hotSearchItems: List<TimbreSearchHotItem> = emptyList()

    private val queryState = MutableStateFlow("")
    private val requestCounter = AtomicLong(0L)
    /**
     * Starts at version 0 with an empty list. The first pushResult produces version 1.
     */
    private val resultState = MutableStateFlow(SuggestionStateVersioned(0L, Repository2.success<Any>(emptyList<Any>())))
    val resultStateView = resultState.asStateFlow()

    private val suggestionState = MutableStateFlow("")
    val suggestionStateView = suggestionState.asStateFlow()

    /**
     * The pipeline is started last, so its collector is in place before any updateQuery call.
     */
    init {
        refreshHistory()
        loadHintCarouselData()
        resetSearch()
        startSearchSuggestionPipeline()
    }

    fun clearAllHistory() {
        viewModelScope.launch {
            TimbreSearchHistoryStore.clear()
            refreshHistory()
        }
    }

    /** 推荐位拉取失败时置空数组，避免一直「加载中」。 */
    fun loadHintCarouselData() {
        viewModelScope.launch {
            hintState.value = Repository2.loading()
            runCatching {
                val response = client.getSearchPlaceholderList()
                val placeholders = response.data?.placeholderList
                    ?.map { SearchKeywordBean2.fromRecommendWord(it) }
                // A null list and an empty list both become emptyList().
                hintState.value = Repository2.success(if (placeholders.isNullOrEmpty()) emptyList() else placeholders)
            }.onFailure {
                hintState.value = Repository2.success(emptyList())
            }
        }
    }

    fun resetSearch() {
        performanceId = ""
        hasMore = true
        hotSearchItems = emptyList()
        requestHotPage()
    }

    /**
     * 拉取热搜：[isToast] 为 true 时在 code!=0 或网络失败时提示；
     * 非 Toast 场景保持安静。
     */
    fun requestHotPage(isToast: Boolean = false) {
        viewModelScope.launch {
            // Loading carries the current items, so the list already shown stays visible while the
            // next page loads.
            hotState.value = Repository2(RepStatus.LOADING, hotSearchItems)
            runCatching {
                client.getHotSearchList(HotSearchRequest(performanceId))
            }.onSuccess { response ->
                if (response.code == 0) {
                    val data = response.data
                    // Each successful page replaces the previous items rather than appending to
                    // them.
                    hotSearchItems = data?.hotSearchList?.map { TimbreSearchHotItem(it.id, it.keyword) }
                        ?: emptyList()
                    // The cursor is kept when the server omits it and is sent with the next
                    // request.
                    performanceId = data?.performanceId ?: performanceId
                    // A missing hasMore counts as no further pages, so the next reloadHot starts
                    // again from the first page.
                    hasMore = data?.hasMore ?: false
                    hotState.value = Repository2.success(hotSearchItems)
                } else {
                    // A non-zero code leaves the previous items in place.
                    hotState.value = Repository2.success(hotSearchItems)
                    if (isToast) {
                        CommonUtils.showResponseMessage(response)
                    }
                }
            }.onFailure { error ->
                hotState.value = Repository2.success(hotSearchItems)
                if (isToast) {
                    CommonUtils.handleNetworkError(error)
                }
            }
        }
    }

    fun updateQuery(text: String) {
        queryState.value = text
    }

    fun clearSearch() {
        // The query is cleared directly as well. After the debounce the pipeline sees "" and
        // pushes empty again, unless the last trimmed keyword was already empty.
        queryState.value = ""
        suggestionState.value = ""
        pushResult(Repository2.success(emptyList()))
    }

    fun onUserSubmittedSearch(keyword: String) {
        viewModelScope.launch {
            TimbreSearchHistoryStore.appendFromQuery(keyword)
            refreshHistory()
        }
    }

    fun refreshHistory() {
        viewModelScope.launch {
            historyState.value = Repository2.loading()
            runCatching {
                // Keeps only the keywords, in the order readSorted returns them.
                val keys = TimbreSearchHistoryStore.readSorted().map { it.keyword }
                historyState.value = Repository2.success(keys)
            }.onFailure {
                historyState.value = Repository2.success(emptyList())
            }
        }
    }

    /** 加载更多：无 id 则从第一页起；已无下一页则重新拉第一页。 */
    fun reloadHot(isToast: Boolean) {
        // Once the last page is reached, clearing the cursor wraps paging back to page one.
        if (!hasMore) {
            performanceId = ""
            hasMore = true
        }
        requestHotPage(isToast)
    }

    fun startSearchSuggestionPipeline() {
        viewModelScope.launch {
            // Trimming makes "ab " and "ab" one keyword. With a 300 ms debounce, typing "a" then
            // "ab" within 300 ms emits only "ab". collectLatest cancels an unfinished request when
            // a newer keyword arrives.
            queryState
                .map { it.trim() }
                .debounce(300)
                .distinctUntilChanged()
                .collectLatest { keyword ->
                    suggestionState.value = keyword
                    if (keyword.isEmpty()) {
                        pushResult(Repository2.success(emptyList()))
                        return@collectLatest
                    }
                    // Loading is pushed under its own version before the network call.
                    pushResult(Repository2.loading())
                    runCatching {
                        val response = client.getSearchSuggestion(SearchSuggestionRequest(keyword))
                        val sdkList = response.data?.suggestionList
                        // A non-zero code or a missing list both give an empty success rather than
                        // an error.
                        if (response.code == 0 && sdkList != null) {
                            val items = sdkList.map { SearchKeywordBean2.fromRecommendWord(it) }
                            pushResult(Repository2.success(items))
                        } else {
                            pushResult(Repository2.success(emptyList()))
                        }
                    }.onFailure {
                        pushResult(Repository2.success(emptyList()))
                    }
                }
        }
    }

    private fun pushResult(result: Repository2<List<SearchKeywordBean2>>) {
        // incrementAndGet gives every push a strictly larger version. Consumers can therefore
        // order results even when two pushes carry equal lists.
        resultState.value = SuggestionStateVersioned(requestCounter.incrementAndGet(), result)
    }
}
