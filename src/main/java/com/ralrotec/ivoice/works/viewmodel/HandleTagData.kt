/*
 * Applies one page of a by-tag response to the cached state for tabId, following the same steps as
 * the home-selected handler. The difference is the collect tab: for it, ids already known are
 * filtered out. On success, each template is converted and cached, the paging fields are set, and
 * allTemplateIds plus the pending ids are updated. On failure, only the loaded flag, the refresh
 * flag and an emptied pending list change. Either path emits a copy on tabFlow, stores the state
 * and notifies listeners.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import viewmodel.Repository

private suspend fun handleTagData(
    resp: ITResponse<AfflatusGetByTagResponse>,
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
        if (isRefresh) {
            localData.allTemplateIds.clear()
        }
        // The collect tab skips ids already in allTemplateIds, in both lists. Because each kept id
        // is added as it goes, repeats within one page are dropped too. Example: with existing
        // [1,2] and a page of [2,3,3], the result is all = [1,2,3] and pending = [3].
        if (tabId == ServiceConfig.afflatusCollectTabId) {
            //去重
            val waitHandlerTemplates = ArrayList<AfflatusTemplateModel>()
            models.forEach { model ->
                val existTemplate = localData.allTemplateIds.find { id -> id == model.id }
                if (existTemplate == null) {
                    localData.allTemplateIds.add(model.id)
                    waitHandlerTemplates.add(model)
                }
            }
            localData.waitHandlerTemplateIds = ArrayList<Long>().apply {
                this.addAll(waitHandlerTemplates.map { model -> model.id }.toList())
            }
        } else {
            // Other tabs append every id, so duplicates across pages are kept.
            localData.allTemplateIds.addAll(models.map { model -> model.id }.toList())
            localData.waitHandlerTemplateIds = ArrayList<Long>().apply {
                this.addAll(models.map { model -> model.id }.toList())
            }
        }
        val targetData = Repository.success(localData.copy())
        model.tabFlow.value = targetData
    } else {
        localData.loadedOnce = true
        localData.refresh = isRefresh
        // Earlier ids and paging fields stay untouched on failure.
        localData.waitHandlerTemplateIds.clear()
        model.tabFlow.value = Repository(RepStatus.FAILED, localData.copy())
    }
    // The state is stored after the emission, so listeners see the same updated data.
    AfflatusTemplateManager.putLocalData(tabId, localData)
    AfflatusTemplateManager.notifyListeners(tabId)
}
