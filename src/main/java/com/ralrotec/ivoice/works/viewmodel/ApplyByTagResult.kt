/*
 * Applies one page of the by-tag response to the per-tab cache in AfflatusTemplateManager and
 * publishes a snapshot to afflatusTemplateListByTab. On success, each template is converted and
 * cached on its own, and the paging fields are copied over. The page's ids are then appended to
 * allTemplateIds and also become waitHandlerTemplateIds. On the tab equal to
 * ServiceConfig.afflatusCollectTabId, ids that are already known are dropped first. The cache is
 * written back and listeners are notified whether the call succeeded or not.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import viewmodel.Repository2

/** 将分页标签接口结果应用到缓存；收藏页会过滤本地已存在模板。 */
internal suspend fun GenerateVideoViewModel.applyByTagResult(
    resp: ITResponse<AfflatusGetByTagResponse>,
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
            // A refresh empties the known ids before appending, so the first page starts fresh
            // instead of stacking onto earlier pages.
            currentCache.allTemplateIds.clear()
        }

        if (tabId == ServiceConfig.afflatusCollectTabId) {
            val distinctItems = mutableListOf<AfflatusTemplateModel>()
            newItems.forEach { item ->
                val existed = currentCache.allTemplateIds.any { it == item.id }
                if (!existed) {
                    currentCache.allTemplateIds.add(item.id)
                    distinctItems.add(item)
                }
            }
            currentCache.waitHandlerTemplateIds = arrayListOf<Long>().apply {
                addAll(distinctItems.map { it.id })
            }
        } else {
            currentCache.allTemplateIds.addAll(newItems.map { it.id })
            currentCache.waitHandlerTemplateIds = arrayListOf<Long>().apply {
                addAll(newItems.map { it.id })
            }
        }

        // The emitted value is copy() of the cache, not the instance that gets stored below.
        afflatusTemplateListByTab.value = Repository2.success(currentCache.copy())
    } else {
        // On a non-zero code or null data, the pending ids are emptied and the state becomes
        // loading. The paging fields and allTemplateIds keep their old values.
        currentCache.waitHandlerTemplateIds = arrayListOf()
        afflatusTemplateListByTab.value = Repository2.loading()
    }

    AfflatusTemplateManager.putLocalData(tabId, currentCache)
    AfflatusTemplateManager.notifyListeners(tabId)
}
