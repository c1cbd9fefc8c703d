/*
 * Publishes a failed submission as an error that holds only the exception message, which may be
 * null.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryViewModel
import viewmodel.RequestState

fun RepositoryViewModel.submitPreviewFlowFailed(exception: Throwable) {
    val state = getStateFlow(Result::class.java)
    state.value = RequestState.error(exception.message)
}
