/*
 * Fetches all official timbre tags through the view model's client and emits the outcome to the
 * collector as a Result. Any exception from the client call or the update is caught by runCatching
 * and emitted as a failure instead of propagating.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreTagIdlServiceClient
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.utils.showResponseMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.UiState

private suspend fun FlowCollector<Result<ITResponse<*>?>>.fetchOfficialTags(
    viewModel: CommonTimbreDataManagerViewModel,
    applyTypeEnum: TimbreApplyTypeEnum
) {
    runCatching {
        val client: OfficialTimbreTagIdlServiceClient = viewModel.officialTimbreTagClient
        val response = client.getAllTag()
        // On a nonzero code the message is shown, categories fail, no update runs, and the
        // response is still emitted as success.
        if (response.code != 0) {
            showResponseMessage(response)
            viewModel.categoriesFlow.value = UiState.failed()
            return@runCatching response
        }
        // The update runs on the main dispatcher, and withContext returns only after it finishes,
        // so the update is done before the response is emitted.
        withContext(Dispatchers.Main) {
            updateSourcesOrCategory(response, viewModel, applyTypeEnum) // 更新来源或分类
        }
        response
    }.let { emit(it) }
}
