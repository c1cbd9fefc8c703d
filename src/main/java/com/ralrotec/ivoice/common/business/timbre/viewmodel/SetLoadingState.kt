package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

// 设置Loading状态
private suspend fun setLoadingState(repository: RepositoryViewModel) {
    // Overwrites whatever state the flow held before, so only the latest state is kept.
    repository.getStateFlow<Result<String>>()
        .value = UiState.loading()
}
