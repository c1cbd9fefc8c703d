/*
 * Merges one page of home-selected template data into the tab's cached state and publishes it. The
 * state is read from the cache for the tab, updated, and a copy is posted to the view model's
 * LiveData. The state is then stored back and the tab's listeners are notified. On success, each
 * template is also cached on its own, and its ID is added to the full list and to a fresh pending
 * list. On failure, loaded IDs stay and only the pending list is emptied.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.works.utils.AfflatusTemplateCache
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataResponse
import viewmodel.Repository

internal fun applyHomeSelectedData(
    resp: ITResponse<AfflatusGetHomeSelectedDataResponse>,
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

        // Example: a refresh with IDs [5,6] leaves the full list [5,6]; a following page [7] gives
        // [5,6,7] and pending [7].
        if (isRefresh) cachedData.allAfflatusTemplateIDList.clear()

        val currentIds = templateModels.map { it.id }
        cachedData.allAfflatusTemplateIDList.addAll(currentIds)

        // The pending list holds only this page's IDs, in a new list apart from the full ID list.
        val waitIds = ArrayList<Long>()
        waitIds.addAll(currentIds)
        cachedData.waitHandlerAfflatusTemplateIdList = waitIds
        model.afflatusTemplateResponseLiveData.value = Repository.success(cachedData.copy())
    } else {
        cachedData.hasLoadedOnce = true
        cachedData.isRefresh = isRefresh
        cachedData.waitHandlerAfflatusTemplateIdList.clear()
        model.afflatusTemplateResponseLiveData.value =
            Repository(RepStatus.FAILED, cachedData.copy())
    }

    AfflatusTemplateCache.putLocalData(tabId, cachedData)
    AfflatusTemplateCache.notifyListeners(tabId)
}
