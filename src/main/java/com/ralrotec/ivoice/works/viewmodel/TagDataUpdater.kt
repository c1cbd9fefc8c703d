/*
 * Merges one page of tag-tab template data into the cached state for the tab and posts a copy to
 * the view model's LiveData. Failed or empty responses still mark the tab as loaded and clear its
 * pending list. The state is stored back and listeners are notified on every path.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.works.utils.AfflatusTemplateCache
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse
import viewmodel.Repository

/**
 * 标签 Tab 数据更新
 *
 * 收藏 Tab (tabId == ServiceConfig.afflatusCollectTabId) 使用去重逻辑：
 * 只将未在已加载 ID 列表中的模板加入待处理列表。
 * 其他 Tab 则追加全部模板。
 */
internal fun applyTagData(
    resp: ITResponse<AfflatusGetByTagResponse>,
    tabId: Long,
    isRefresh: Boolean,
    model: AfflatusTemplateViewModel,
) {
    val data = resp.data
    val cachedData = AfflatusTemplateCache.getLocalData(tabId)

    if (resp.code == 0 && data != null) {
        cachedData.hasLoadedOnce = true
        val templateModels = data.templateList
            .map {
                val templateModel = AfflatusTemplateModel.fromTemplateBean(it)
                AfflatusTemplateCache.cacheTemplateModel(templateModel)
                templateModel
            }

        cachedData.isRefresh = isRefresh
        cachedData.performanceId = data.performanceId
        cachedData.isLastPage = data.isLastPage

        if (isRefresh) cachedData.allAfflatusTemplateIDList.clear()

        // Example, non-refresh, full list [1,2], page [2,3]: the collect tab adds only 3 and
        // pending is [3]. Other tabs give [1,2,2,3] and pending [2,3]. After a refresh clears the
        // list, only repeats within the page are dropped, so page [4,4] gives pending [4].
        if (tabId == ServiceConfig.afflatusCollectTabId) {
            val currentSpeakerModels = ArrayList<AfflatusTemplateModel>()
            for (template in templateModels) {
                // Each template scans the whole ID list, which includes IDs added earlier in this
                // loop, so cost grows with list size times page size.
                val exists = cachedData.allAfflatusTemplateIDList.any {
                    it == template.id
                }
                if (!exists) {
                    cachedData.allAfflatusTemplateIDList.add(template.id)
                    currentSpeakerModels.add(template)
                }
            }
            val waitIds = ArrayList<Long>()
            val currentIds = currentSpeakerModels.map { it.id }
            waitIds.addAll(currentIds)
            cachedData.waitHandlerAfflatusTemplateIdList = waitIds
        } else {
            val currentIds = templateModels.map { it.id }
            cachedData.allAfflatusTemplateIDList.addAll(currentIds)

            val waitIds = ArrayList<Long>()
            waitIds.addAll(currentIds)
            cachedData.waitHandlerAfflatusTemplateIdList = waitIds
        }
        model.afflatusTemplateResponseLiveData.value = Repository.success(cachedData.copy())
    } else {
        // A failure keeps the full ID list and performanceId. Only the pending IDs are dropped, so
        // nothing from an earlier page is handled again.
        cachedData.hasLoadedOnce = true
        cachedData.isRefresh = isRefresh
        cachedData.waitHandlerAfflatusTemplateIdList.clear()
        model.afflatusTemplateResponseLiveData.value =
            Repository(RepStatus.FAILED, cachedData.copy())
    }

    // The state is put before notifying, so it is already stored when listeners run.
    AfflatusTemplateCache.putLocalData(tabId, cachedData)
    AfflatusTemplateCache.notifyListeners(tabId)
}
