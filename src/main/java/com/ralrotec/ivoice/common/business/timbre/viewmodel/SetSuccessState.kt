package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

// 设置Success状态
private suspend fun setSuccessState(
    repository: RepositoryViewModel,
    value: Any?
) {
    // The value may be null and is passed to UiState.success as it is.
    repository.getStateFlow<Result<String>>()
        .value = UiState.success(value)
}
