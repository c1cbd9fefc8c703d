/*
 * Fetches a tab's data through the view model's client, passes the response to a handler on the
 * main thread, then emits the outcome to the flow collector as a Result. Errors are emitted as
 * failures rather than thrown.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest
import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlin.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

private suspend fun FlowCollector<Result<ITResponse<*>>>.emitByTab(
    scope: CoroutineScope,
    tabId: Long,
    viewModel: AfflatusTemplateViewModel,
    performanceId: String,
    isRefresh: Boolean
) {
    // Wrapping both the request and the main-thread handler means an exception in either becomes a
    // failed Result.
    val result = runCatching {
        // Tab id -1000 loads the home selected data instead of a tag's templates
        if (tabId == -1000L) {
            val out =
                AfflatusTemplateViewModel.clientOf(viewModel)
                    .getHomeSelectedData(AfflatusGetHomeSelectedDataRequest(performanceId))
            // The handler finishes before emit runs, so its updates land before collectors see the
            // result.
            withContext(Dispatchers.Main) {
                handleHomeSelectedData(out, tabId, isRefresh, viewModel)
            }
            // The success value is the raw response, not anything the handler produces.
            out
        } else {
            val out = AfflatusTemplateViewModel.clientOf(viewModel)
                .getByTag(AfflatusGetByTagRequest(performanceId, tabId))
            withContext(Dispatchers.Main) {
                handleByTagResponse(out, tabId, isRefresh, viewModel)
            }
            out
        }
    }
    emit(result)
}
