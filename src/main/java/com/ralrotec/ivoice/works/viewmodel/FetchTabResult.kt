/*
 * Requests one tab's content through the view model's client, applies the response to the view
 * model on the main thread, then emits that response to the collector as a Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

suspend fun FlowCollector<Result<ITResponse<*>>>.fetchTabResult(
    id: Long,
    viewModel: GenerateVideoViewModel,
    performanceId: String,
    isRefresh: Boolean
) {
    // An error thrown by the request or by applying it becomes a failed Result, so the collector
    // gets one value per call instead of an exception.
    emit(kotlin.runCatching {
        // Tab ids -1000 and -1001 load the home selection instead of a tag
        if (id != -1000L && id != -1001L) {
            GenerateVideoViewModel.clientOf(viewModel).getByTag(AfflatusGetByTagRequest(performanceId, id)).let {
                // The view model is updated before the response is emitted.
                withContext(Dispatchers.Main) { it.applyTabResponse(id, viewModel, isRefresh) }; return@runCatching it
            }
        } else {
            GenerateVideoViewModel.clientOf(viewModel).getHomeSelectedData(AfflatusGetHomeSelectedDataRequest(performanceId)).let {
                withContext(Dispatchers.Main) { it.applyTabResponse(id, viewModel, isRefresh) }; return@runCatching it
            }
        }
    })
}
