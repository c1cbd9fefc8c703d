package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Marks the view model's state flow looked up by the Result class as failed, with no message.
 */
internal suspend fun RepositoryViewModel.setFailedState() {
    getStateFlow(Result::class.java).value = Repository.failed()
}
