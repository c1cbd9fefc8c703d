/*
 * Assigns a success Repository state holding the result as the value of the state flow obtained
 * for Pair::class.java, replacing the previous state.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 处理获取用户音色数据请求的成功响应
 */
private suspend fun RepositoryViewModel.publishUserCharactersSuccess(result: Any?) {
    getStateFlow(Pair::class.java).value =
        Repository.success(result)
}
