package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.setErrorState(exception: Throwable) {
    // Only the exception's message, possibly null, reaches the failed state.
    getStateFlow(Result::class.java).value = Repository.factory.failed(exception.message)
}
