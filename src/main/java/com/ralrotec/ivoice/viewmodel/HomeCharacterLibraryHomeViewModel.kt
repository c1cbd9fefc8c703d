/*
 * Fetches the home character library, its character counts and search placeholder keywords from
 * HomeRepository, and publishes each as state flows for the UI. loadData is the main entry: it
 * checks connectivity, starts the keyword load, then fetches the library snapshot on the IO
 * dispatcher and passes it to applyHomeSnapshot, which fills both the character state and the
 * counts state. Each request also reports loading, success or failure into a status flow looked up
 * by type from the base view model. A failed load replaces the character state only when it is not
 * already a success, so content already on screen stays.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.viewModelScope
import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.HomeCharacterCountsBean
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.home.HomeRepository
import com.ralrotec.ivoice.home.HomeSectionFactory
import com.ralrotec.ivoice.home.model.HomePageSnapshot
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.common.AppContextHolder
import app.common.ResourceUtils

class HomeCharacterLibraryHomeViewModel : RepositoryViewModel() {

    /**
     * Created lazily on first access and written by loadData and applyHomeSnapshot.
     */
    val characterStateFlow by lazy {
        createStateFlow(HomeUiState::class.java)
    }

    val characterCountsFlow by lazy {
        createStateFlow(HomeCharacterCountsBean::class.java)
    }

    /**
     * Empty until the first keyword fetch succeeds, and written only inside
     * loadSearchPlaceholderKeywords.
     */
    private val mutableKeywords = MutableStateFlow<List<String>>(emptyList())
    val keywords: StateFlow<List<String>> = mutableKeywords.asStateFlow()

    private val repository = HomeRepository()
    /**
     * Holds the latest counts refresh so that a new call can cancel it, leaving only the newest
     * result to reach characterCountsFlow.
     */
    private var bannerCountsJob: Job? = null

    fun loadData(refresh: Boolean) {
        if (refresh) {
            characterStateFlow.value = Repository2.refreshing()
        }
        // When offline, no request starts: a successful state is kept as it is, and any other
        // state becomes the session error message.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            if (characterStateFlow.value.status != RepStatus.SUCCESS) {
                characterStateFlow.value = Repository2.failure(ResourceUtils.getString(R.string.tips_session_error))
            }
            return
        }
        loadSearchPlaceholderKeywords()
        flow {
            // runCatching keeps repository exceptions inside the flow, so a Result is still
            // emitted and the catch below sees only errors raised elsewhere in the chain.
            val result = runCatching { repository.fetchCharacterLibrary() }
            val t = result.getOrNull()
            if (t != null) {
                applyHomeSnapshot(t)
            }
            // Keep already shown content; only surface the error when nothing was loaded yet
            if (result.isFailure && characterStateFlow.value.status != RepStatus.SUCCESS) {
                characterStateFlow.value = Repository2.failure(ResourceUtils.getString(R.string.tips_session_error))
            }
            emit(result)
        }
            .onStart {
                // This Result-typed status tracks the request itself, apart from
                // characterStateFlow.
                getStateFlow(Result::class.java).value = Repository2.loading()
            }
            .onEach { result ->
                getStateFlow(Result::class.java).value = Repository2.success(result)
            }
            .catch { e ->
                getStateFlow(Result::class.java).value = Repository2.failure(e.message)
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    fun loadSearchPlaceholderKeywords() {
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) return
        flow {
            val searchKeywords = repository.fetchSearchPlaceholderKeywords()
            mutableKeywords.value = searchKeywords
            emit(searchKeywords)
        }
            .onStart { getStateFlow(List::class.java).value = Repository2.loading() }
            .onEach { getStateFlow(List::class.java).value = Repository2.success(it) }
            .catch { e -> getStateFlow(List::class.java).value = Repository2.failure(e.message) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    fun refreshHomeCharacterBannerCounts() {
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) return
        // Cancelling before relaunching stops an older, slower response from overwriting a newer
        // one.
        bannerCountsJob?.cancel()
        bannerCountsJob = flow { emit(repository.refreshCharacterCounts()) }
            .onStart { characterCountsFlow.value = Repository2.loading() }
            .onEach { counts -> characterCountsFlow.value = Repository2.success(counts) }
            .catch { e -> characterCountsFlow.value = Repository2.failure(e.message) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * Publishes one snapshot to both the character and counts flows, so the list and the banner
     * counts come from the same data.
     */
    fun applyHomeSnapshot(snapshot: HomePageSnapshot) {
        characterStateFlow.value =
            Repository2.success(
                HomeUiState(
                    HomeSectionFactory.buildCharacterLibraryItems(snapshot),
                    HomeSectionFactory.characterLibraryHeaderState(snapshot),
                    true,
                    false
                )
            )
        // A counts refresh still in flight is not cancelled here, so its later result can replace
        // these counts.
        characterCountsFlow.value = Repository2.success(snapshot.characterCounts)
    }
}
