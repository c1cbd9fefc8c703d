/*
 * Publishes an emitted submission result as success on the state flow keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryViewModel
import viewmodel.RequestState

fun RepositoryViewModel.submitPreviewFlowEmitted(result: Any) {
    val state = getStateFlow(Result::class.java)
    state.value = RequestState.success(result)
}
