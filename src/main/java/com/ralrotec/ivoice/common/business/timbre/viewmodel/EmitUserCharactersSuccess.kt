/*
 * Emits a success Repository state wrapping the given result on the shared flow obtained for
 * Pair::class.java; a null result is passed on as is.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发射“我的音色数据”获取成功（success）状态，将结果下发至事件流。
 */
private suspend fun RepositoryViewModel.emitUserCharactersSuccess(result: Any?) {
    getSharedFlow(Pair::class.java)
        .emit(Repository.success(result))
}
