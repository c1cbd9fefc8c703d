/*
 * Replaces the view model's Result state flow value with a success wrapping the given data, which
 * may be null.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun setSuccessState(flowWithState: RepositoryViewModel, data: Any?) {
    flowWithState.getStateFlow(Result::class.java).value = Repository.success(data)
}
