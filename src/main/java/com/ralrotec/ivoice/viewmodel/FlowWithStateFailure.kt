/*
 * Sets the view model's state flow kept for Unit to a failed Repository value.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 失败辅助方法
 */
private suspend fun RepositoryViewModel.flowWithStateFailure() {
    getStateFlow(Unit::class.java).value = Repository.failed()
}
