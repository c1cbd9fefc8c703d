/*
 * Marks the deletion as failed by putting e.message into the state flow keyed by Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 删除音色 - 设置失败状态
 */
internal fun RepositoryViewModel.setDeleteFailure(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository2.failure(e.message)
}
