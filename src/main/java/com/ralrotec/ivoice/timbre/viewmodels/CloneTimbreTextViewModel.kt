/*
 * Loads text categories and per-category reading texts through MaterialIdlServiceClient and
 * publishes the current selection through stateFlow as a Repository2 of CloneTextData. getCategory
 * fetches the category list and, unless the first category is id 10, that category's text. getText
 * switches the selection, either reusing textCache or fetching through getTextSuspend. Both cancel
 * the previous loadJob first, so only the latest request goes on to write stateFlow. getText falls
 * back to getCategory until a category list exists.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.utils.quickLaunch
import clone.CloneTextCategoryModel
import clone.CloneTextModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.showResponseMessage
import fm.lizhi.ralrotec.content.idl.material.request.GetTextCategoryRequest
import fm.lizhi.ralrotec.content.idl.material.request.GetTextRequest
import fm.lizhi.ralrotec.content.idl.material.service.MaterialIdlServiceClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class CloneTimbreTextViewModel : RepositoryViewModel() {
    val stateFlow by lazy { createStateFlow(CloneTextData::class.java) }

    private val client by lazy { createClient() }

    /**
     * Keyed by the id passed to getTextSuspend and filled on every successful fetch; entries are
     * never removed, so getText without a loading view keeps reusing the first text fetched for an
     * id.
     */
    private val textCache: HashMap<Long, CloneTextModel> = hashMapOf()

    private fun createClient(): MaterialIdlServiceClient {
        return MaterialIdlServiceClient::class.java.newInstance().applyConfig()!!
    }

    /**
     * Holds the latest launched load so getCategory and getText can cancel it before starting
     * another.
     */
    var loadJob: Job? = null

    fun getCategory(ignoreRandom: Boolean) {
        /**
         * 如果没有分类，则先加载分类。
         * 再加载默认/已选择的文案
         */
        loadJob?.cancel()
        loadJob = quickLaunch {
            // A copy of the previous data is kept while loading, so the old selection stays
            // visible.
            stateFlow.value = Repository2(RepStatus.LOADING, stateFlow.value.data?.copy())
            val rsp =
                client.getTextCategory(GetTextCategoryRequest(ignoreRandom))
            if (rsp.code != 0) {
                // A failed category request drops the data entirely, unlike the loading state.
                stateFlow.value = Repository2(RepStatus.FAILED, null)
                showResponseMessage(rsp)
            } else {
                val categories =
                    rsp.data?.categories?.map { CloneTextCategoryModel.fromBean(it) } ?: emptyList()
                // An empty or missing list leaves the selected category at 0 with no text, so the
                // next getText call reloads categories.
                val firstCategory = categories.getOrNull(0)
                val text =
                    if (firstCategory == null || firstCategory.id == 10L) {
                        //category 10 has no text to load
                        null
                    } else {
                        getTextSuspend(firstCategory.id)
                    }
                stateFlow.value = Repository2(
                    RepStatus.SUCCESS,
                    CloneTextData(
                        categories = categories,
                        curSelectedCategoryId = firstCategory?.id ?: 0L,
                        curTextModel = text
                    )
                )
            }
            rsp
        }
    }

    fun getSelectedTextId(): Long {
        return stateFlow.value.data?.curTextModel?.readingTextId ?: 0L
    }

    fun getSelectedCategoryId(): Long {
        return stateFlow.value.data?.curSelectedCategoryId ?: 0L
    }

    fun getText(
        textId: Long,
        needLoadingView: Boolean = false,
        ignoreRandom: Boolean = false
    ) {
        // Here textId is used as a category id: it is compared with 10, stored in
        // curSelectedCategoryId and used as the cache key. With no categories or an id of 0, the
        // whole list is reloaded instead.
        if (stateFlow.value.data?.categoryList.isNullOrEmpty() || textId == 0L) {
            getCategory(ignoreRandom)
            return
        }
        loadJob?.cancel()
        if (textId == 10L) {
            //无文案
            val timbreSelection = stateFlow.value.data?.copy()
            timbreSelection?.curTextModel = null
            timbreSelection?.curSelectedCategoryId = textId
            stateFlow.value = Repository2(RepStatus.SUCCESS, timbreSelection)
            return
        }
        //use texts cache
        if (!needLoadingView && textCache[textId] != null) {
            // A cache hit updates state at once without a network call; asking for a loading view
            // always skips the cache and refetches.
            val timbreSelection = stateFlow.value.data?.copy()
            timbreSelection?.curSelectedCategoryId = textId
            timbreSelection?.curTextModel = textCache[textId]
            stateFlow.value = Repository2(RepStatus.SUCCESS, timbreSelection)
            return
        }
        loadJob = quickLaunch {
            if (needLoadingView) {
                stateFlow.value =
                    Repository2(RepStatus.LOADING, stateFlow.value.data?.copy())
            }
            // On failure getTextSuspend yields null, so the selection still moves to textId but
            // without a text model.
            val textModel = getTextSuspend(textId)
            val timbreSelection = stateFlow.value.data?.copy()
            timbreSelection?.curSelectedCategoryId = textId
            timbreSelection?.curTextModel = textModel
            if (needLoadingView) {
                stateFlow.value = Repository2(RepStatus.SUCCESS, timbreSelection)
            } else {
                stateFlow.value =
                    Repository2(RepStatus.SUCCESS, timbreSelection)
            }
        }
    }

    /**
     * curModel defaults to the text currently held in stateFlow.
     */
    private suspend fun getTextSuspend(
        textId: Long,
        curModel: CloneTextModel? = stateFlow.value.data?.curTextModel
    ) = kotlin.runCatching {
        // The current readingTextId is sent only when staying in the same category: with a current
        // model in category 3 showing text 42, textId 3 sends 42, while textId 5 sends 0.
        val readingTextId = if (curModel != null && textId == curModel.categoryId) {
            curModel.readingTextId
        } else {
            0L
        }
        val rsp = client.getText(GetTextRequest(readingTextId, textId))
        if (rsp.code != 0) {
            showResponseMessage(rsp)
            null
        } else {
            val model = CloneTextModel.fromBean(textId, rsp.data?.textBean)
            textCache.put(textId, model)
            model
        }
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
}
