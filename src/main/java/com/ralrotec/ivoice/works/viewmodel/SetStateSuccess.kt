/*
 * Stores the given value, which may be null, as a success in the Result state flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.setStateSuccess(value: Any?) {
    getStateFlow(Result::class.java).value = Repository.success(value)
}
