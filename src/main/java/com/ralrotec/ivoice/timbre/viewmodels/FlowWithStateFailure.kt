/*
 * Two extensions put a failure into the view model's Result-keyed state flow, keeping only the
 * throwable's message: one wraps it in RequestState, the other in RepositoryResult.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import viewmodel.RequestState
import viewmodel.RepositoryViewModel
import viewmodel.RepositoryResult

internal fun RepositoryViewModel.flowWithStateFailure(e: Throwable) {
    getStateFlow(Result::class.java).value = RequestState.failure(e.message)
}

/**
 * emit failure state, with state flow
 */
internal fun RepositoryViewModel.setStateFailure(e: Throwable) {
    getStateFlow(Result::class.java).value = RepositoryResult.failure(e.message)
}
