/*
 * Replaces whatever the Result-keyed state flow holds with a loading state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import viewmodel.RequestState
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.flowWithStateLoading() {
    getStateFlow(Result::class.java).value = RequestState.loading()
}
