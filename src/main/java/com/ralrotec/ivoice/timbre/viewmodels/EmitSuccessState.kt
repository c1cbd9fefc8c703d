/*
 * Puts a success wrapping the given data into the Result-keyed state flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitSuccessState(data: Any?) {
    getStateFlow(Result::class.java).value = Repository.success(data)
}
