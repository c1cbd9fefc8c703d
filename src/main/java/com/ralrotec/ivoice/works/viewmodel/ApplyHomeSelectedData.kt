/*
 * Applies a page of the home-selected response to the per-tab cache and publishes a snapshot,
 * following the same steps as the by-tag path. The one difference is that ids are never checked
 * for duplicates. On success, the models are cached, paging fields are copied, and the ids are
 * appended and set as pending. On failure, the pending ids are cleared and the state is set to
 * loading.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataResponse
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import viewmodel.Repository2

/** 将视频模板页结果写入缓存并更新 tab 状态。 */
internal suspend fun GenerateVideoViewModel.applyHomeSelectedData(
    resp: ITResponse<AfflatusGetHomeSelectedDataResponse>,
    tabId: Long,
    isRefresh: Boolean
) {
    val data = resp.data
    val currentCache = AfflatusTemplateManager.getLocalData(tabId)

    if (resp.code == 0 && data != null) {
        val newItems = data.templateList
            .map {
                AfflatusTemplateModel.fromTemplateBean(it).also { model ->
                    AfflatusTemplateManager.cacheTemplate(model)
                }
            }

        currentCache.isRefresh = isRefresh
        currentCache.performanceId = data.performanceId
        currentCache.isLastPage = data.isLastPage
        if (isRefresh) {
            currentCache.allTemplateIds.clear()
        }
        // No duplicate check, so an id returned on two pages appears twice in allTemplateIds.
        currentCache.allTemplateIds.addAll(newItems.map { it.id })
        currentCache.waitHandlerTemplateIds = arrayListOf<Long>().apply {
            addAll(newItems.map { it.id })
        }
        afflatusTemplateListByTab.value = Repository2.success(currentCache.copy())
    } else {
        currentCache.waitHandlerTemplateIds = arrayListOf()
        afflatusTemplateListByTab.value = Repository2.loading()
    }

    // This runs on both branches, so listeners are notified even after a failed response.
    AfflatusTemplateManager.putLocalData(tabId, currentCache)
    AfflatusTemplateManager.notifyListeners(tabId)
}
