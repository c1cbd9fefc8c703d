package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.failRemainModelTimeWith(e: Throwable) {
    // Stores only the throwable's message, which may be null, as the error.
    stateOf(Result::class.java).value = Repository.factory.error(e.message)
}
