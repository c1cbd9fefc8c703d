/*
 * Emits a success Repository state wrapping the given value, which may be null, into the shared
 * flow obtained for the Result class.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 数据加载完成状态
 */
private suspend fun RepositoryViewModel.emitSuccess(value: Any?) {
    getSharedFlow(Result::class.java)
            .emit(
                    Repository.success(
                            value
                    )
            )
}
