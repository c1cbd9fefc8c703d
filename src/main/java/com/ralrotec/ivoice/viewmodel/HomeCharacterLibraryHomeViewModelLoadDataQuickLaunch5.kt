/*
 * Fetches the home page snapshot, publishes it on success, may set a network-error failure on the
 * character state flow, and emits the wrapped result in every case.
 */
package com.ralrotec.ivoice.viewmodel

import app.common.ResourceUtils
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.home.model.HomePageSnapshot

private suspend fun kotlinx.coroutines.flow.FlowCollector<Result<HomePageSnapshot>>.collectHomePageSnapshot(
    viewModel: HomeCharacterLibraryHomeViewModel,
) {
    // runCatching keeps a load exception from ending the flow; the exception becomes a failed
    // Result instead.
    val result = runCatching { viewModel.getRepository().loadSnapshot() }
    if (result.isSuccess) {
        viewModel.publishSnapshot(result.getOrThrow())
    }
    // Only report the error when no snapshot has been shown successfully yet
    if (result.exceptionOrNull() != null && viewModel.getCharacterStateFlow().value.status != RepStatus.SUCCESS) {
        viewModel.getCharacterStateFlow().value = viewmodel.Repository.failure(
            ResourceUtils.getString(com.ralrotec.ivoice.common.R.string.common_net_err),
        )
    }
    emit(result)
}
