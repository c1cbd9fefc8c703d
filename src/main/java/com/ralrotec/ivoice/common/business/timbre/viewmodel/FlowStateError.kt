/*
 * Sets the view model's Result state flow to an error state carrying the throwable's message.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Runs when the flow throws
private fun RepositoryViewModel.emitFlowError(
    throwable: Throwable
) {
    getStateFlow(Result::class.java).value = Repository.error(throwable.message)
}
