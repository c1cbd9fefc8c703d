/*
 * Fetches the top-level character categories into a state flow, and pages of characters for a
 * subcategory into CacheManager. Each request runs on the IO dispatcher inside a flow launched in
 * viewModelScope, and its result is applied on the main thread. Category results go to
 * categoryFlow. Character pages are merged by loadCharacters, which updates the cached page and
 * notifies that subcategory's listeners. Each request also reports loading, success or failure
 * through the base class's state flow for Result.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.viewModelScope
import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.request.GetByParamsRequest
import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.CacheManager
import fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlServiceClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

/**
 * 功能：
 *  - 一级分类加载（loadCategories）
 *  - 二级角色加载（loadCategoryCharacters）
 *  - 集中维护分页缓存（CacheManager）写入逻辑
 */
class HomeCharacterLibraryViewModel : RepositoryViewModel() {

    // 一级分类状态（Loading / Success / Failure）
    private val _categoryFlow = MutableStateFlow<Repository2<List<TimbreCategoryModel>>>(Repository2.idle())
    val categoryFlow: StateFlow<Repository2<List<TimbreCategoryModel>>> = _categoryFlow.asStateFlow()

    /**
     * Built on first use by createClient, so no client exists until the first request.
     */
    private val client: OfficialCharacterIdlServiceClient by lazy { createClient() }

    /**
     * 加载一级分类。
     *
     * @param refresh 是否强制刷新（默认只在无有效缓存 / 非成功状态下加载；刷新则忽略已有成功状态）
     */
    fun loadCategories(refresh: Boolean = false) {
        // A successful state with a non-empty list short-circuits; a successful but empty list is
        // fetched again.
        if (!refresh && _categoryFlow.value.status == RepStatus.SUCCESS) {
            val cur = _categoryFlow.value.data as Collection<*>?
            if (!cur.isNullOrEmpty()) return
        }
        // The old state is dropped before the request, so observers never see stale categories
        // during a forced refresh.
        _categoryFlow.value = Repository2.idle()
        val scope = viewModelScope
        flow {
            // runCatching keeps a network exception inside the flow, so the failure is written to
            // categoryFlow here rather than reaching the catch below.
            val r = runCatching {
                client.getCategory().also { response ->
                    withContext(Dispatchers.Main) {
                        // categoriesOf returns null for a non-zero response code, which becomes a
                        // failure state.
                        _categoryFlow.value = categoriesOf(response)?.let { Repository2.success(it) } ?: Repository2.failure(null)
                    }
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    _categoryFlow.value = Repository2.failure(null)
                }
            }
            // The Result is emitted whether or not the call succeeded, so onEach wraps even a
            // failed Result in a success state.
            emit(r)
        }
            .onStart { getStateFlow(Result::class.java).value = Repository2.loading() }
            .onEach { r -> getStateFlow(Result::class.java).value = Repository2.success(r) }
            .catch { e -> getStateFlow(Result::class.java).value = Repository2.failure(e.message) }
            .flowOn(Dispatchers.IO)
            .launchIn(scope)
    }

    /**
     * 加载指定二级分类（子分类）下的角色列表。
     *
     * @param subCategoryId 二级分类 id
     * @param isRefresh     是否刷新（从头请求，忽略已记录的 performanceId 与 lastPage）
     */
    fun loadCategoryCharacters(subCategoryId: Long, isRefresh: Boolean) {
        if (subCategoryId <= 0L) return
        val page = CacheManager.getPage(subCategoryId)
        // Only one request per subcategory runs at a time; a second call is dropped while the flag
        // is set.
        if (page.isLoading) return
        // Once the last page is reached, only a refresh can load again.
        if (!isRefresh && page.isLastPage) return
        page.isLoading = true
        page.isRefresh = isRefresh
        // The loading flag is stored before the request starts, so concurrent callers see it.
        CacheManager.putPage(subCategoryId, page)
        // A refresh sends no stored cursor; otherwise it sends the performanceId saved by the
        // previous page.
        val pid = if (isRefresh) "" else page.performanceId

        val scope = viewModelScope
        flow {
            val r = runCatching {
                client.getByParams(GetByParamsRequest(subCategoryId, pid, null)).also { response ->
                    withContext(Dispatchers.Main) {
                        // The response is turned into a cursor, a last-page flag and models, and
                        // only read inside loadCharacters.
                        loadCharacters(subCategoryId, isRefresh, true) {
                            response.data?.let { data ->
                                Triple(data.performanceId, data.isLastPage, data.characters.orEmpty().map { CharacterModel.fromBean(it, true) })
                            }
                        }
                    }
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    // The failure path passes false and no provider, so only the flags and the
                    // pending list change.
                    loadCharacters(subCategoryId, isRefresh, false) { null }
                }
            }
            emit(r)
        }
            .onStart { getStateFlow(Result::class.java).value = Repository2.loading() }
            .onEach { r -> getStateFlow(Result::class.java).value = Repository2.success(r) }
            .catch { e -> getStateFlow(Result::class.java).value = Repository2.failure(e.message) }
            .flowOn(Dispatchers.IO)
            .launchIn(scope)
    }

    /**
     * 应用二级角色请求结果到缓存（集中缓存写逻辑）。
     *
     * @param parentId   二级分类 id
     * @param isRefresh  是否刷新
     * @param firstPage  请求是否成功（成功时读取响应并写入列表，否则只清空待处理列表）
     * @param rspProvider 返回解析后的响应（null 表示无更新，不写缓存）
     */
    private fun loadCharacters(parentId: Long,isRefresh: Boolean,firstPage: Boolean,
        rspProvider: () -> Triple<String, Boolean, List<CharacterModel>>?
    ) {
        val page = CacheManager.getPage(parentId)
        page.isLoading = false
        page.hasLoadedOnce = true
        page.isRefresh = isRefresh
        if (firstPage) {
            // A null provider result returns before the page is stored or listeners are notified.
            val (newPid, lastPage, list) = rspProvider() ?: return
            page.isFirstPageFailed = false
            if (isRefresh) {
                page.hasFirstPageLoadedSuccess = true
                // A refresh replaces the list; for example, ids [5, 7] after a refresh give [5,
                // 7], and a later page with [9] gives [5, 7, 9].
                page.characterIdList.clear()
            }
            page.performanceId = newPid
            page.isLastPage = lastPage
            list.forEach { CacheManager.putCharacter(it) }
            val ids = list.map { it.id }
            page.characterIdList.addAll(ids)
            // The pending list holds only this batch's ids, so in that example it is [9] after the
            // second page.
            page.waitHandlerCharacterIdList = ids.toMutableList()
        } else {
            // A failure flags the first page as failed only when it is a refresh and no first page
            // has ever loaded successfully; both branches drop the pending ids.
            if (isRefresh && !page.hasFirstPageLoadedSuccess) {
                page.isFirstPageFailed = true
                page.waitHandlerCharacterIdList.clear()
            } else {
                page.waitHandlerCharacterIdList.clear()
            }
        }
        CacheManager.putPage(parentId, page)
        // Listeners are notified only after the updated page has been stored.
        CacheManager.notifyListeners(parentId)
    }

    /** The category state under the name the library presenter reads. */
    fun categoryState(): StateFlow<Repository2<List<TimbreCategoryModel>>> = categoryFlow

    fun requestCategories(refresh: Boolean) = loadCategories(refresh)

    /** A page of [categoryId]'s characters: the first again when [isRefresh], else the next. */
    fun loadCategoryPage(categoryId: Long, isRefresh: Boolean) = loadCategoryCharacters(categoryId, isRefresh)

    /**
     * The categories heaviest first, without the ones whose id isn't a number; null when the
     * response carries an error code.
     */
    private fun categoriesOf(response: ITResponse<GetCategoryResponse>): List<TimbreCategoryModel>? {
        if (response.code != 0) return null
        // A missing data or category list yields an empty list, which still counts as success.
        return response.data?.category.orEmpty()
            .sortedWith(CategoryWeightComparator())
            .mapNotNull { item -> item.id?.toLongOrNull()?.let { id -> TimbreCategoryModel(id, item.categoryName, false) } }
    }

    private fun createClient(): OfficialCharacterIdlServiceClient {
        val cls = OfficialCharacterIdlServiceClient::class.java
        // The client is made by reflection, so its class needs an accessible no-argument
        // constructor.
        return cls.newInstance().applyConfig()
    }
}
