/*
 * Replaces the current value of the state flow obtained for Pair::class.java with a failed
 * Repository state holding the error message.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 处理获取用户音色数据请求的失败响应
 */
private suspend fun RepositoryViewModel.publishUserCharactersFailure(e: Throwable) {
    getStateFlow(Pair::class.java).value =
        Repository.failed(e.message)
}
