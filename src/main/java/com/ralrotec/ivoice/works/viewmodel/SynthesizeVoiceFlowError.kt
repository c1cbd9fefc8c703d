/*
 * Emits a failure carrying only the throwable's message, which may be null, on the Unit-keyed
 * shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 合成流程失败时，统一向共享流发送错误事件，保持和成功态相同的下发路径。
 */
private suspend fun RepositoryViewModel.postSynthesizeVoiceErrorToSharedFlow(throwable: Throwable) {
    getSharedFlow(Unit::class.java).emit(Repository2.failure(throwable.message))
}
