/*
 * Emits the value, null included, as a success on the Unit-keyed shared flow that the failure path
 * also uses.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 合成流程产生结果后，通过共享流向 UI 下发成功状态。
 */
private suspend fun RepositoryViewModel.postSynthesizeVoiceValueToSharedFlow(value: Any?) {
    getSharedFlow(Unit::class.java).emit(Repository2.success(value))
}
