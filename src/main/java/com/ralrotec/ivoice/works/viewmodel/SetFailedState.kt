package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * Replaces the Result-keyed state flow's value with failed(), carrying no message.
 */
internal suspend inline fun RepositoryViewModel.setFailedState() {
    getStateFlow(Result::class.java).value = Repository.factory.failed()
}
