/*
 * Fetches the operator-recommended character list, notifies the view model on the main dispatcher,
 * and emits the wrapped outcome to the collector.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlServiceClient
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** 负责拉取官方推荐角色列表并驱动 UI 状态。 */
internal suspend fun FlowCollector<Result<ITResponse<*>>>.collectRecommendCharacters(
    client: OfficialCharacterIdlServiceClient,
    viewModel: CommonTimbreDataManagerViewModel
) {
    // Exceptions from the call, the main-thread callbacks or checkResponse become a failed Result
    // instead of propagating.
    val result = runCatching {
        client.getOperatorRecommendCharacters().also { resp ->
            if (resp.code == 0) {
                withContext(Dispatchers.Main) { viewModel.handleRecommendSuccess(resp) }
            } else {
                withContext(Dispatchers.Main) { viewModel.handleRecommendError() }
                // handleRecommendError has already run, so if checkResponse throws,
                // handleRecommendFailure runs as well.
                CommonUtils.checkResponse(resp)
            }
        }
    }
    if (result.isFailure) {
        withContext(Dispatchers.Main) { viewModel.handleRecommendFailure() }
    }
    // The Result is emitted in every case; on success it holds the response itself.
    emit(result)
}
