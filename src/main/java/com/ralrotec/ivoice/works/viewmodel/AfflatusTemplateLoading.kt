/*
 * Emits a loading Repository state into the view model's shared flow obtained for the Result
 * class.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 数据加载中状态
 */
private suspend fun RepositoryViewModel.emitLoading() {
    getSharedFlow(Result::class.java)
            .emit(
                    Repository.loading()
            )
}
