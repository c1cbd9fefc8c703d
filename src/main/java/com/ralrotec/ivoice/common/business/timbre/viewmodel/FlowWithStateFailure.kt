/*
 * Sets the Pair-keyed state flow's value to a failure built from the throwable's message,
 * replacing its previous value.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend inline fun RepositoryViewModel.flowWithStateFailure(e: Throwable) {
    getStateFlow(Pair::class.java).value = Repository2.failure(e.message)
}
