/*
 * Puts the view model's Result state flow into the loading state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Resource
import viewmodel.RepositoryViewModel

/**
 * 设置加载中状态
 */
private fun RepositoryViewModel.setLoadingState() {
    getStateFlow(Result::class.java).value = Resource.loading()
}
