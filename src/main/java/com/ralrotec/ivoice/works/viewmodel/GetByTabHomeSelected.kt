/*
 * Turns a home-selected page response for one tab into cached template models, updates that tab's
 * cached paging state, and then posts success or failure to the passed model's
 * afflatusTemplateResponseLiveData. When the code is 0 and data is present, each template bean
 * becomes a model stored through cacheTemplateModel. Its id is appended to the all-ID list, which
 * is cleared first on refresh, and the returned ids become the whole pending list. Otherwise only
 * the pending list is emptied. Both paths end by storing the tab data back and notifying that
 * tab's listeners.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.works.utils.AfflatusTemplateCache
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataResponse

internal fun GenerateVideoViewModel.getByTabHomeSelected(
    resp: ITResponse<AfflatusGetHomeSelectedDataResponse>,
    tabId: Long,
    model: GenerateVideoViewModel,
    isRefresh: Boolean
) {
    val homeSelectedData = resp.data
    val afflatusTemplateData = AfflatusTemplateCache.getLocalData(tabId)
    if (resp.code == 0 && null != homeSelectedData) {
        val afflatusTemplateModelList = arrayListOf<AfflatusTemplateModel>()
        for (bean in homeSelectedData.templateList) {
            val afflatusTemplateModel = AfflatusTemplateModel.fromTemplateBean(bean)
            AfflatusTemplateCache.cacheTemplateModel(afflatusTemplateModel)
            afflatusTemplateModelList.add(afflatusTemplateModel)
        }
        //正在刷新  把之前的数据清空
        afflatusTemplateData.isRefresh = isRefresh
        afflatusTemplateData.performanceId = homeSelectedData.performanceId
        afflatusTemplateData.isLastPage = homeSelectedData.isLastPage
        // With an all list of [1,2] and returned ids [3,4], a non-refresh load gives [1,2,3,4] and
        // a refresh gives [3,4].
        if (isRefresh) afflatusTemplateData.allAfflatusTemplateIDList.clear()
        //更新all列表
        val templateIDList = afflatusTemplateModelList.map { it.id }
        afflatusTemplateData.allAfflatusTemplateIDList.addAll(templateIDList)
        //更新待处理列表
        afflatusTemplateData.waitHandlerAfflatusTemplateIdList = arrayListOf<Long>().apply {
            addAll(templateIDList)
        }
        model.afflatusTemplateResponseLiveData.value =
            Repository.success(afflatusTemplateData.copy())
    } else {
        //待处理列表为空
        afflatusTemplateData.waitHandlerAfflatusTemplateIdList = arrayListOf()
        model.afflatusTemplateResponseLiveData.value = Repository.failed()
    }
    //更新模板缓存
    AfflatusTemplateCache.run {
        putLocalData(tabId, afflatusTemplateData)
        notifyListeners(tabId)
    }
}
