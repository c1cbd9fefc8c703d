package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

// 设置Error状态
private suspend fun setErrorState(
    repository: RepositoryViewModel,
    e: Throwable
) {
    // Only the message is kept, which is null if the throwable has none.
    repository.getStateFlow<Result<String>>()
        .value = UiState.failure(e.message)
}
