/*
 * Loads one tab's template data over the network, runs the matching response handler on the main
 * thread, then emits the response or any thrown error as a Result into the flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<ITResponse<*>>>.emitByTab(
    scope: CoroutineScope,
    tabId: Long,
    viewModel: GenerateVideoViewModel,
    performanceId: String,
    isRefresh: Boolean
) {
    // Any Throwable from the request or the handler, cancellation included, becomes a failure
    // Result instead of propagating, so each call emits one item.
    val outcome = try {
        val response: ITResponse<*> = when (tabId) {
            // These two tab ids load the home selected data instead of a tag
            -1000L, -1001L -> {
                val result = GenerateVideoViewModel.templateClientOf(viewModel).getHomeSelectedData(
                    AfflatusGetHomeSelectedDataRequest(
                        performanceId,
                    )
                )
                // The handler finishes on Main before the response is returned, so view-model
                // state is updated before the collector sees the emitted Result.
                withContext(Dispatchers.Main) {
                    handleHomeSelectedResponse(result, tabId, viewModel, isRefresh)
                }
                result
            }
            else -> {
                // Any other tab id is sent as the tag to query.
                val result = GenerateVideoViewModel.templateClientOf(viewModel).getByTag(
                    AfflatusGetByTagRequest(
                        performanceId,
                        tabId,
                    )
                )
                withContext(Dispatchers.Main) {
                    handleByTagResponse(result, tabId, viewModel, isRefresh)
                }
                result
            }
        }
        Result.success(response)
    } catch (e: Throwable) {
        Result.failure(e)
    }
    emit(outcome)
}
