/*
 * Sends a collect or cancel-collect request for a template and emits the outcome as a Result, so
 * exceptions reach the collector as failures instead of propagating.
 */
package com.ralrotec.ivoice.works.viewmodel

import app.common.AppContextHolder
import app.common.ResourceUtils
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.utils.ToastUtils
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusCancelCollectRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusDoCollectRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<ITResponse<*>>>.collectTemplate(
        scope: CoroutineScope,
        template: AfflatusTemplateModel,
        viewModel: AfflatusTemplateViewModel
) = runCatching {
    // A true template.collected sends the do-collect request and false sends the cancel request,
    // both keyed by the template id.
    val response = if (template.collected) {
        viewModel.idl.doCollect(AfflatusDoCollectRequest(template.getId()))
    } else {
        viewModel.idl.cancelCollect(
                AfflatusCancelCollectRequest(template.getId()))
    }
    // Non-zero codes show a toast: the network error text for negative codes, otherwise the server message
    if (response.code != 0) (if (response.code < 0) ResourceUtils.getString(R.string.text_network_error_tip) else response.msg)
            .takeIf { it.isNotEmpty() }
            ?.let {
                // Empty text shows no toast.
                ToastUtils.showShort(AppContextHolder.getContext(), it)
            }
    // Non-zero codes still yield a successful Result carrying the response; only thrown exceptions
    // produce failures.
    response
}.run {
    emit(this)
}
