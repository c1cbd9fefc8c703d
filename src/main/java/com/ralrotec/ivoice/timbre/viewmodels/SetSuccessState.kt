/*
 * Publishes the given data as a success value on the view model's state flow, replacing whatever
 * it held.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun @receiver:Suppress("UNCHECKED_CAST") RepositoryViewModel.setSuccessState(
    data: Any
) {
    this@setSuccessState.getStateFlow<Result<Any>>().value =
        Repository2.success(data = data)
}
