/*
 * Builds a suspend action that fetches one creation character's details by id and type and turns
 * the response into a selection using the preferred timbre id. It writes that selection into the
 * view model's selection state and then emits the raw result to the collector. The private helpers
 * set a loading, success or failure value on the state flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 拉取发音人详情并规范化选择态。
 */
internal fun requestCreationCharacterInfoFlow(
    scope: CoroutineScope,
    collector: FlowCollector<Result<GetCreationCharacterInfoResponse?>>,
    model: GenerateCoverSingViewModel,
    characterId: Long,
    characterType: String,
    selectedTimbreId: Long?,
): suspend () -> Unit {
    // Nothing runs until the returned lambda is invoked, and each call makes one request and one
    // emit.
    return result@{
        // Any exception from the call or from unwrapping is captured in the Result instead of
        // being thrown.
        val result: Result<GetCreationCharacterInfoResponse> = runCatching {
            val request = GetCreationCharacterInfoRequest(characterId, characterType, null)
            val itResp = model.synthesisClient.getCreationCharacterInfo(request)
            IdlRequestConfig.unwrapData(itResp)
        }
        result.onSuccess { response ->
            val selection = CreationCharacterHelper.createCharacterInfo(response, selectedTimbreId)
            // If the response gives no usable selection, the state fails.
            if (selection == null) {
                model._selectionState.value = Repository2.failure()
            } else {
                model.updateSelection(selection)
            }
        }
        // Runs only on failure: the state gets the message produced by the network error handler.
        result.exceptionOrNull()?.let {
            model._selectionState.value = Repository2.failure(CommonUtils.handleNetworkError(it))
        }
        // Emitted last, after the selection state is set, even when a successful response gave no
        // selection.
        collector.emit(result)
    }
}

/**
 * 切换成加载中态。
 */
private fun markCreationCharacterInfoLoading(viewModel: RepositoryViewModel) {
    viewModel.getStateFlow(Result::class.java).value = Repository2.loading()
}

/**
 * 切换成成功态。
 */
private fun emitCreationCharacterInfoSuccess(
    viewModel: RepositoryViewModel,
    result: Result<GetCreationCharacterInfoResponse>,
) {
    viewModel.getStateFlow(Result::class.java).value = Repository2.success(result)
}

/**
 * 切换成失败态。
 */
private fun emitCreationCharacterInfoFailure(
    viewModel: RepositoryViewModel,
    error: Throwable,
) {
    viewModel.getStateFlow(Result::class.java).value = Repository2.failure(error.message)
}
