/*
 * Puts the view model's response state flow into the loading state by assigning a fresh loading
 * value to it.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun @receiver:Suppress("UNCHECKED_CAST") RepositoryViewModel.setLoadingState() {
    this@setLoadingState.getStateFlow<Result<ITResponse<*>>>().value =
        Repository2.loading()
}
