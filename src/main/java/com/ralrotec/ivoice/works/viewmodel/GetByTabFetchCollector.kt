/*
 * Fetches data for one tab, lets the view model's handler process it on the main thread, then
 * emits the raw response downstream. The tab id decides between the home-selected request and the
 * by-tag request. Any exception from the request or its handler is caught by runCatching and
 * emitted as a failed Result rather than thrown to the collector.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest
import kotlin.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 网络请求获取数据，在主线程处理响应后把结果发送出去
 */
private suspend fun FlowCollector<Result<ITResponse<*>>>.fetchByTab(
    scope: CoroutineScope,
    tabId: Long,
    viewModel: AfflatusTemplateViewModel,
    performanceId: String?,
    isRefresh: Boolean,
) {
    emit(
        runCatching {
            if (tabId == -1000L) { // -1000 表示首页精选
                val response = viewModel.client.getHomeSelectedData(AfflatusGetHomeSelectedDataRequest(performanceId))
                // Emission waits until main-thread handling returns, so collectors see the
                // response only after it has been processed.
                withContext(Dispatchers.Main)
                    {
                        handleHomeSelectedResponse(response, tabId, isRefresh, viewModel)
                    }
                response
            } else {
                // Every other id, including other negative values, is sent as a tag request.
                val response = viewModel.client.getByTag(
                    AfflatusGetByTagRequest(
                        performanceId, tabId
                    )
                )
                withContext(Dispatchers.Main)
                    {
                        handleByTagResponse(response, tabId, isRefresh, viewModel)
                    }
                response
            }
        }
    )
}
