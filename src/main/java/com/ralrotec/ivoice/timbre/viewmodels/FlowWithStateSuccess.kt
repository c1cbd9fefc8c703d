package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import viewmodel.RequestState
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.flowWithStateSuccess(data: Any?) {
    // Overwrites the shared Result-keyed state; data may be null.
    getStateFlow(Result::class.java).value = RequestState.success(data)
}
