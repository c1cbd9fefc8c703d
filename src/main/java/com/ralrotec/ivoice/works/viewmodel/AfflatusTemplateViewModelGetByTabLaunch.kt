/*
 * Fetches Afflatus data for one tab and emits exactly one Result per call. A tabId of -1000 routes
 * to the home-selected request, and any other id routes to the by-tag request; both are keyed by
 * performanceId. Each response is first passed to its handler on the main dispatcher, then wrapped
 * as a success. Any Throwable from the request or the handler becomes a failure.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * AfflatusTemplateViewModel.getByTab 中 quickLaunch 的请求块：按标签拉取数据，
 * 在主线程处理响应后，将结果（成功或异常）发射出去
 */
private suspend fun FlowCollector<Result<ITResponse<*>>>.collectByTab(
    scope: CoroutineScope,
    tabId: Long,
    viewModel: AfflatusTemplateViewModel,
    performanceId: String,
    isRefresh: Boolean
) {
    // Emit sits outside the try, so an exception thrown by a downstream collector is not wrapped
    // as a failure.
    val emission = try {
        // tabId 为 -1000 时调用 getHomeSelectedData，否则调用 getByTag
        val response = if (tabId == -1000L) {
            // 调用 getHomeSelectedData 接口获取已选数据
            val detailResponse = viewModel.clientOf().getHomeSelectedData(
                AfflatusGetHomeSelectedDataRequest(performanceId = performanceId)
            )
            // 切换到主线程处理响应
            withContext(Dispatchers.Main) {
                // A throw here turns an otherwise successful response into Result.failure.
                onHomeSelectedLoaded(detailResponse, tabId, isRefresh, viewModel)
            }
            detailResponse
        } else {
            // 调用 getByTag 接口按标签获取数据
            val requestByTab = AfflatusGetByTagRequest(
                performanceId = performanceId,
                tagId = tabId
            )
            val responseByTab = viewModel.clientOf().getByTag(requestByTab)
            // 切换到主线程处理响应
            withContext(Dispatchers.Main) {
                onTagLoaded(responseByTab, tabId, isRefresh, viewModel)
            }
            responseByTab
        }
        Result.success(response)
    } catch (e: Throwable) {
        Result.failure(e)
    }
    // This is called once, after the handler has finished on the main dispatcher.
    emit(emission)
}
