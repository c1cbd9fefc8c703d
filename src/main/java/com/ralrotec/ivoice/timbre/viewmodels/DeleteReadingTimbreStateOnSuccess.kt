/*
 * Sets the view model's Result state flow to a success value wrapping the given value, replacing
 * the previous state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun DeleteReadingTimbreStateOnSuccess(repository: RepositoryViewModel, value: Any?) {
    repository.getStateFlow(Result::class.java).value = Repository.success(value)
}
