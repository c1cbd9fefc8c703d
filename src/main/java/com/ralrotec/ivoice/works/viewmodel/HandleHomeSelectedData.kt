/*
 * Applies one page of the home-selected response to the cached state for tabId. On success, each
 * template is converted to a model and cached, the paging fields are updated, and the page's ids
 * are added to the tab's ids. On failure, the tab is only marked loaded and its pending ids are
 * emptied. Either way, a copy is emitted on tabFlow, and then the state is stored and listeners
 * are told.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataResponse
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import viewmodel.Repository

private suspend fun handleHomeSelectedData(
    resp: ITResponse<AfflatusGetHomeSelectedDataResponse>,
    tabId: Long,
    isRefresh: Boolean,
    model: AfflatusTemplateViewModel
) {
    val data = resp.data
    val localData = AfflatusTemplateManager.getLocalData(tabId)
    if (resp.code == 0 && data != null) {
        localData.loadedOnce = true
        val models = data.templateList.map {
            return@map AfflatusTemplateModel.fromTemplateBean(it).also { model ->
                AfflatusTemplateManager.cacheTemplate(model)
            }
        }
        localData.refresh = isRefresh
        localData.performanceId = data.performanceId
        localData.lastPage = data.isLastPage
        // A refresh drops earlier pages first, so allTemplateIds then holds only this page;
        // otherwise ids keep accumulating across pages.
        if (isRefresh) {
            localData.allTemplateIds.clear()
        }
        localData.allTemplateIds.addAll(models.map { model -> model.id })
        // Pending ids are always just this page's ids, unlike allTemplateIds.
        localData.waitHandlerTemplateIds = ArrayList<Long>().apply {
            this.addAll(models.map { model -> model.id }.toList())
        }
        val targetData = Repository.success(localData.copy())
        model.tabFlow.value = targetData
    } else {
        // The failure path leaves allTemplateIds and the paging fields as they were.
        localData.loadedOnce = true
        localData.refresh = isRefresh
        localData.waitHandlerTemplateIds.clear()
        model.tabFlow.value = Repository(RepStatus.FAILED, localData.copy())
    }
    AfflatusTemplateManager.putLocalData(tabId, localData)
    AfflatusTemplateManager.notifyListeners(tabId)
}
