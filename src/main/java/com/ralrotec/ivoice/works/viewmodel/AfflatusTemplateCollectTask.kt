package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.utils.handleResponseError
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusCancelCollectRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusDoCollectRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class AfflatusTemplateCollectTask (val viewModel: AfflatusTemplateViewModel, val scope: CoroutineScope, val  template: AfflatusTemplateModel)
{
    /**
     * Emits exactly one Result per call; exceptions from the request or from handleResponseError
     * become a failure Result instead of propagating.
     */
    suspend operator fun invoke(collector: FlowCollector<Result<ITResponse<*>>>) {
        val result = kotlin.runCatching {
            // The request sent depends on template.collected as read at call time; this task never
            // changes that flag.
            val response = if (template.collected) {
                viewModel.sharedClient.doCollect(
                    AfflatusDoCollectRequest(template.id)
                )
            } else {
                viewModel.sharedClient.cancelCollect(
                    AfflatusCancelCollectRequest(template.id)
                )
            }
            // A failed response is reported but still passed on as the result
            if (response.code != 0) {
                handleResponseError(response)
            }
            response
        }
        collector.emit(result)
    }
}
