/*
 * Sets the view model's Result state flow to a failure carrying the error's message.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Resource
import viewmodel.RepositoryViewModel

/**
 * 设置错误状态
 *
 * 将状态设置为失败并附带错误信息
 */
private fun RepositoryViewModel.setErrorState(error: Throwable) {
    getStateFlow(Result::class.java).value = Resource.failure(error.message)
}
