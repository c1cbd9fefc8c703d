/*
 * Holds a lazily built template service client and a state flow for template pages. It also keeps
 * a local cache of template IDs, the performance ID and the last-page flag in step with each tag
 * response. applyResponse clears the cached IDs only on refresh, so IDs from load-more pages pile
 * up after the earlier ones.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.works.utils.AfflatusTemplateLocalData
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlServiceClient
import kotlinx.coroutines.flow.MutableStateFlow
import viewmodel.RepositoryViewModel

class AfflatusTemplateViewModel2 : RepositoryViewModel() {
    private var tag: String = ""
    private val client: AfflatusTemplateIdlServiceClient by lazy {
        // Created by reflection on first access; the !! throws if applyConfig returns null.
        IdlRequestConfig.applyConfig(AfflatusTemplateIdlServiceClient::class.java.newInstance())!! as AfflatusTemplateIdlServiceClient
    }
    val responseFlow: MutableStateFlow<AfflatusTemplateResponseModel> by lazy {
        getStateFlow(AfflatusTemplateResponseModel::class.java)
    }
    /**
     * Must be assigned before applyResponse runs, or any access throws.
     */
    private lateinit var cacheResponseModel: AfflatusTemplateLocalData

    private fun applyResponse(
        isRefresh: Boolean,
        response: AfflatusGetByTagResponse,
        list: List<AfflatusTemplateModel>
    ) {
        //加载更多时，缓存模板ID不清除
        if (isRefresh) {
            cacheResponseModel.getAllTemplateIds().clear()
        }
        cacheResponseModel.setPerformanceId(response.performanceId)
        cacheResponseModel.setLastPage(response.isLastPage)
        //维护完整数据的template ID缓存
        cacheResponseModel.getAllTemplateIds().addAll(list.map { it.id })
    }
}
