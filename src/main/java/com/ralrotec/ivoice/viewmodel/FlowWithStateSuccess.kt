/*
 * Puts data, which may be null, into the view model's Unit-keyed state flow as a success.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 成功辅助方法
 */
private suspend fun <T> RepositoryViewModel.flowWithStateSuccess(data: T?) {
    getStateFlow(Unit::class.java).value = Repository.success(data)
}
