/*
 * Sets the Result-keyed state flow's value to a success Repository wrapping the given data.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private inline fun RepositoryViewModel.setSuccessState(data: Any?) {
    getStateFlow(Result::class.java).value = Repository.success(data)
}
