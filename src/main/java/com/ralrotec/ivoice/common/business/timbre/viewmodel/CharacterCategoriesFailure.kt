/*
 * Publishes a failure carrying the throwable's message, which may be null, to the Result-keyed
 * state flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.Repository

private fun RepositoryViewModel.characterCategoriesFailure(e: Throwable) {
    getStateFlow(Result::class.java).value =
        Repository.failure(e.message)
}
