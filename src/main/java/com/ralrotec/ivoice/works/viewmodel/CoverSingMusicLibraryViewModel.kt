/*
 * Loads the song library for cover recording in two stages: a category (tag) list into
 * songListState, then paged songs for one category into contentState, which is exposed read-only
 * as contentFlow. Each load runs a one-shot flow on the IO dispatcher, launched in viewModelScope,
 * using a service client that is built lazily. Paging depends on shared mutable state: the cursor
 * performanceId and the flags isLastPage and isLoading. A first request resets this state, and
 * each successful response advances it. Both loaders also write a Result-keyed state flow obtained
 * from getStateFlow.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.SongBean
import copywriting.SongTypeBean
import copywriting.SongTypeListBean
import fm.lizhi.ralrotec.content.idl.music.request.GetAllTagRequest
import fm.lizhi.ralrotec.content.idl.music.request.GetByTagRequest
import fm.lizhi.ralrotec.content.idl.music.service.SongIdlServiceClient
import fm.lizhi.ralrotec.content.idl.music.service.TagIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import loadmore.LoadMoreFooter
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 翻唱录制歌曲库ViewModel
 */
class CoverSingMusicLibraryViewModel  : RepositoryViewModel() {
    /**
     * Set before a page load starts and cleared when a still-active load finishes or reaches
     * catch; while set, later-page requests return early.
     */
    private var isLoading = false
    /**
     * The JvmName keeps this getter from clashing on the JVM with the isLastPage() function
     * declared below.
     */
    @get:JvmName("lastPageReached") var isLastPage = false
        private set

    /**
     * Created by reflection on first access; the !! makes a null from applyConfig throw at that
     * moment.
     */
    private val tagClient by lazy {
        TagIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    private val songClient by lazy {
        SongIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    val categoryState by lazy { getStateFlow(LoadMoreFooter::class.java) }
    val songListState by lazy { createStateFlow(SongTypeListBean::class.java) }
    /**
     * Starts as terminate, before any page has been requested.
     */
    private val contentState = MutableStateFlow<Repository2<*>>(Repository2.terminate<Any>())
    val contentFlow = contentState.asStateFlow()
    val scrollPosition by lazy { MutableLiveData(0) }

    /**
     * Paging cursor sent with every GetByTagRequest; an empty value asks for the first page.
     */
    private var performanceId = ""
    /**
     * Holds the running page load so that a later first request can cancel it.
     */
    private var contentJob: Job? = null

    /**
     * Stores the position only if it lies inside the current category list: with 5 items, 4 is
     * stored and 5 is ignored; with no list, nothing is stored.
     */
    fun updateScrollPosition(position: Int) {
        val currentList = songListState.value.data?.list
        val itemCount = currentList?.size ?: 0
        if (itemCount > position) {
            scrollPosition.value = position
        }
    }

    private fun createGetByTagRequest(performanceId: String, catergoryId: Long, appliType: SongApplyTypeEnum): GetByTagRequest {
        Logz.tag("CoverSongLibraryViewModel").i("createGetByTagRequest performanceId=$performanceId categoryId=$catergoryId applyType=${appliType.value}")
        return GetByTagRequest(
            performanceId,
            catergoryId,
            appliType.value
        )
    }

    /**
     * 拉取分类列表
     */
    fun getSongLibraryCategory(
        applyType: SongApplyTypeEnum,
        shortSongOnly: Boolean,
        subtitleEffectOnly: Boolean
    ) {
        // 发起请求
        songListState.value = Repository2.loading()
        // runCatching turns request errors into a failed Result, so catch below only sees errors
        // thrown outside that block.
        flow {
            val result = runCatching {
                val request = GetAllTagRequest(applyType.value)
                val response = tagClient.getAllTag(request)

                if (response.code != 0) {
                    CommonUtils.showResponseMessage(response)

                    // 只更新当前函数所属的状态
                    songListState.value = Repository2.failure()
                } else {
                    // Only the success value is published on the Main dispatcher.
                    withContext(Dispatchers.Main) {
                        // Success is published even when no tag is left after the filters.
                        songListState.value = Repository2.success(
                            SongTypeBean.fromMusicTagList(response.data?.tagList, shortSongOnly, subtitleEffectOnly)
                        )
                    }
                }
                response
            }
            result.onFailure { songListState.value = Repository2.failure(it) }
            emit(result)
        }.onStart {
            // The Result state is set to failure first, then onEach replaces it with success
            // wrapping the Result, even when that Result holds an error.
            getStateFlow(Result::class.java).value = Repository2.failure()
        }.onEach {
            getStateFlow(Result::class.java).value = Repository2.success(it)
        }.catch { e ->
            Logz.tag("CoverSongLibraryViewModel").e("getSongLibraryCategory e=$e")
            // Cancellation and any other exception both leave songListState as failure.
            if (e is kotlinx.coroutines.CancellationException) {
                songListState.value = Repository2.failure(e)
                return@catch
            }
            // 其他未预料的异常
            songListState.value = Repository2.failure(e)
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * 拉取分类列表对应的内容
     */
    fun getSongLibraryContent(
        categoryId: Long,
        applyType: SongApplyTypeEnum,
        isFirstRequest: Boolean
    ) {
        Logz.tag("CoverSongLibraryViewModel").i(
            "getSongLibraryContent categoryId=$categoryId applyType=${applyType.value} " +
            "isFirstRequest=$isFirstRequest performanceId=$performanceId isLastPage=$isLastPage isLoading=$isLoading"
        )

        // A later page requested while a page is loading is dropped, not queued. A first request
        // cancels the one in flight.
        if (isLoading && !isFirstRequest) {
            Logz.tag("CoverSongLibraryViewModel")
                .i("getSongLibraryContent categoryId=$categoryId applyType=${applyType.value}, Already loading, skip request")
            return
        }

        // Cancelling the old job and clearing the cursor and last-page flag makes loading restart
        // from the first page.
        if (isFirstRequest) {
            contentJob?.cancel()
            performanceId = ""
            isLastPage = false
        } else if (isLastPage) {
            // Past the last page nothing is requested and the content state is left unchanged.
            return
        }

        // 发起请求
        isLoading = true
        // Loading is published synchronously, before the flow starts.
        contentState.value = Repository2.loading<Any>()

        contentJob = flow {
            val result = runCatching {
                val request = createGetByTagRequest(performanceId, categoryId, applyType)
                val response = songClient.getByTag(request)
                // If a newer first request cancelled this job during the call, this throws;
                // runCatching captures it, and the check below then exits without touching the
                // cursor or isLoading.
                currentCoroutineContext().ensureActive()
                if (response.code != 0) {
                    contentState.value = Repository2.failure<Any>()
                } else {
                    // The next page continues from the cursor and last-page flag the server returns.
                    response.data?.let { page ->
                        performanceId = page.performanceId
                        isLastPage = page.isLastPage
                    }
                    // Songs are mapped with the category id they were requested for.
                    contentState.value = Repository2.success(SongBean.toSongListBean(categoryId, response.data?.songList))
                }
                response
            }
            // A cancelled load stops here, so it neither clears isLoading nor emits, leaving both
            // to the newer request.
            if (!currentCoroutineContext().isActive) return@flow
            isLoading = false
            result.onFailure { contentState.value = Repository2.failure<Any>(it) }
            emit(result)
        }.onStart {
            // Unlike the category load, the Result state starts as loading here.
            getStateFlow(Result::class.java).value = Repository2.loading()
        }.onEach {
            getStateFlow(Result::class.java).value = Repository2.success(it)
        }.catch { e ->
            Logz.tag("CoverSongLibraryViewModel").e("getSongLibraryContent e=$e")
            // Clearing the flag here lets a later page request go through after an unexpected
            // error.
            isLoading = false
            contentState.value = Repository2.failure<Any>(e)
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /** The song categories, as the cover page's tag row shows them. */
    val songTypesState get() = songListState

    /**
     * Loads every category, with neither the short-song nor the subtitle-effect filter applied.
     */
    fun loadSongTypes(applyType: SongApplyTypeEnum) = getSongLibraryCategory(applyType, false, false)

    /**
     * isRefresh is passed through as isFirstRequest, so a refresh cancels any load in flight and
     * restarts from the first page.
     */
    fun fetchSongLibraryContent(categoryId: Long, applyType: SongApplyTypeEnum, isRefresh: Boolean) =
        getSongLibraryContent(categoryId, applyType, isRefresh)

    /**
     * Returns the same value as the isLastPage property.
     */
    fun isLastPage(): Boolean = isLastPage

    companion object
}
