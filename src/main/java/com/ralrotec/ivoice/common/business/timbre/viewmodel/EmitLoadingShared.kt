/*
 * Pushes a loading state into the repository's shared flow for nullable string results.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

// 发送Loading状态
private suspend fun emitLoadingShared(repository: RepositoryViewModel) {
    repository.getSharedFlow<Result<String?>>()
        .emit(UiState.loading())
}
