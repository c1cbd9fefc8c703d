/*
 * Emits the given value, wrapped as a success state, on the repository's untyped shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

// 发送Success状态
private suspend fun emitSuccessShared(
    repository: RepositoryViewModel,
    value: Any?
) {
    repository.getSharedFlow<Result<Any?>>()
        .emit(UiState.success(value))
}
