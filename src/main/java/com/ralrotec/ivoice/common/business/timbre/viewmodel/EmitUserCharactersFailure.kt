/*
 * Wraps the throwable's message in a failed Repository state and emits it on the shared flow
 * obtained for Pair::class.java; a null message is passed on as is.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发射“我的音色数据”获取失败（failed）状态，携带错误信息并下发至事件流。
 */
private suspend fun RepositoryViewModel.emitUserCharactersFailure(e: Throwable) {
    getSharedFlow(Pair::class.java)
        .emit(Repository.failed(e.message))
}
