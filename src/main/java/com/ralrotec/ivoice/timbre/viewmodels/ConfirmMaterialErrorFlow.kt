package com.ralrotec.ivoice.timbre.viewmodels

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * Only the message is kept, and Throwable.message may be null.
 */
internal fun RepositoryViewModel.postConfirmMaterialError(error: Throwable) {
    this.getStateFlow(Result::class.java).value = Repository.factory.failed(error.message)
}
