package com.ralrotec.ivoice.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * 成功辅助方法
 */
private suspend fun <T> RepositoryViewModel.flowWithStateSuccess(data: T?) {
    // Null data still goes through success, never through failed.
    getStateFlow(Unit::class.java).value = Repository.factory.success(data)
}
