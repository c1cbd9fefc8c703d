package com.ralrotec.ivoice.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * 失败辅助方法
 */
private suspend fun RepositoryViewModel.flowWithStateFailure() {
    // Writes the same Unit-keyed state flow that the success helper writes.
    getStateFlow(Unit::class.java).value = Repository.factory.failed()
}
