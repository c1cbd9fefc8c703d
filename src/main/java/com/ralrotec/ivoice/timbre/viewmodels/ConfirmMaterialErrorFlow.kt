/*
 * Posts a failed result with the error's message to the Result state flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.postConfirmMaterialError(error: Throwable) {
    this.getStateFlow(Result::class.java).value = Repository.failed(error.message)
}
