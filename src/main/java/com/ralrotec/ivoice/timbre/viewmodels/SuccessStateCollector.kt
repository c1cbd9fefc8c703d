/*
 * Sets the view model's Result state flow to success, wrapping the given data, which may be null.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Resource
import viewmodel.RepositoryViewModel

/**
 * 设置成功状态
 *
 * 将状态设置为成功并附带数据
 */
private fun RepositoryViewModel.setSuccessState(data: Any?) {
    getStateFlow(Result::class.java).value = Resource.success(data)
}
