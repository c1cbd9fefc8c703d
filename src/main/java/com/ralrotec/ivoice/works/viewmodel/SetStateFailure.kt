package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

import kotlin.Result

fun RepositoryViewModel.setStateFailure(e: Throwable) {
    // Only the message is kept, and it may be null, so the throwable's type and stack are lost.
    getStateFlow(Result::class.java).value = Repository.failure(e.message)
}
