/*
 * Emits a loading Repository state on the shared flow obtained by passing Pair::class.java to
 * getSharedFlow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发射“我的音色数据”加载中（loading）状态。
 */
private suspend fun RepositoryViewModel.emitUserCharactersLoading() {
    getSharedFlow(Pair::class.java)
        .emit(Repository.loading())
}
