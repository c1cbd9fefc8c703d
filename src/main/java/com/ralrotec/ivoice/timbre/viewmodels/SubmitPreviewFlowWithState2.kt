/*
 * Puts the state flow keyed by Result into loading before a submission runs.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryViewModel
import viewmodel.RequestState

fun RepositoryViewModel.submitPreviewFlowStarted() {
    val state = getStateFlow(Result::class.java)
    state.value = RequestState.loading()
}
