/*
 * Follows the same path as the home-selected handler, but for a tag response and with one extra
 * branch. For the tab whose id equals ServiceConfig.afflatusCollectTabId, only templates not
 * already in the all-ID list are appended and queued as pending. For every other tab, all returned
 * ids are appended and queued. On failure (a nonzero code or null data), the pending list is
 * emptied, the all list is kept, and Repository.failed() is posted. Both paths then store the tab
 * data and notify listeners.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.works.utils.AfflatusTemplateCache
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse

internal fun GenerateVideoViewModel.getByTabTag(
    resp: ITResponse<AfflatusGetByTagResponse>,
    tabId: Long,
    model: GenerateVideoViewModel,
    isRefresh: Boolean
) {
    val byTabTagData = resp.data
    val afflatusTemplateData = AfflatusTemplateCache.getLocalData(tabId)
    if (resp.code == 0 && null != byTabTagData) {
        val afflatusTemplateModelList = arrayListOf<AfflatusTemplateModel>()
        for (bean in byTabTagData.templateList) {
            val afflatusTemplateModel = AfflatusTemplateModel.fromTemplateBean(bean)
            AfflatusTemplateCache.cacheTemplateModel(afflatusTemplateModel)
            afflatusTemplateModelList.add(afflatusTemplateModel)
        }

        //正在刷新  把之前的数据清空
        afflatusTemplateData.isRefresh = isRefresh
        afflatusTemplateData.performanceId = byTabTagData.performanceId
        afflatusTemplateData.isLastPage = byTabTagData.isLastPage
        // The clear runs before the collect-tab filter, so on a refresh every returned id counts
        // as new.
        if (isRefresh) afflatusTemplateData.allAfflatusTemplateIDList.clear()
        if (tabId == ServiceConfig.afflatusCollectTabId) {
            //收藏列表 过滤掉all列表中已存在的模板
            val newTemplateModels = arrayListOf<AfflatusTemplateModel>()
            afflatusTemplateModelList.forEach {
                // 如果v==false则表示all列表中不存在该项
                val v = afflatusTemplateData.allAfflatusTemplateIDList.any { list -> list == it.id }
                if (!v) {
                    afflatusTemplateData.allAfflatusTemplateIDList.add(it.id)
                    newTemplateModels.add(it)
                }
            }
            //更新待处理列表
            afflatusTemplateData.waitHandlerAfflatusTemplateIdList = arrayListOf<Long>().apply {
                addAll(newTemplateModels.map { it.id })
            }
        } else {
            //更新all列表
            val templateIDList = afflatusTemplateModelList.map { it.id }
            // This branch does not filter duplicates, so an all list of [1,2] with returned ids
            // [2,3] becomes [1,2,2,3].
            afflatusTemplateData.allAfflatusTemplateIDList.addAll(templateIDList)
            //更新待处理列表
            afflatusTemplateData.waitHandlerAfflatusTemplateIdList = arrayListOf<Long>().apply {
                addAll(templateIDList)
            }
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
