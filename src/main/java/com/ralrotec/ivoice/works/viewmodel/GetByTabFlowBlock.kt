/*
 * Fetches one tab's content and emits the outcome as a Result into a flow collector. The request
 * goes through the view model's unwrapClient on the calling coroutine. The response is then handed
 * to handleTabResponse on the main dispatcher before it is emitted, so the view model's state is
 * updated before downstream collectors see the result.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
private class GetByTabFlowBlock(
    private val scope: CoroutineScope,
    private val tabId: Long,
    private val viewModel: AfflatusTemplateViewModel,
    private val performanceId: String,
    private val isRefresh: Boolean
) : suspend (FlowCollector<Result<ITResponse<*>>>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Result<ITResponse<*>>>) {
        // runCatching turns any exception from the request or from handleTabResponse into a failed
        // Result, so the collector receives a Result instead of a thrown error.
        val result = runCatching {
            // Tab id -1000 loads the home selected data instead of a tag
            val response = if (tabId == -1000L) {
                viewModel.unwrapClient.getHomeSelectedData(
                    AfflatusGetHomeSelectedDataRequest(
                        performanceId
                    )
                )
                    .also { response ->
                        withContext(Dispatchers.Main) {
                            viewModel.handleTabResponse(response, tabId, isRefresh)
                        }
                    }
            } else {
                viewModel.unwrapClient.getByTag(
                    AfflatusGetByTagRequest(
                        performanceId,
                        tabId
                    )
                ).also { response ->
                    withContext(Dispatchers.Main) {
                        viewModel.handleTabResponse(response, tabId, isRefresh)
                    }
                }
            }
            response
        }
        // Exactly one value is emitted for each invocation.
        collector.emit(result)
    }
}
