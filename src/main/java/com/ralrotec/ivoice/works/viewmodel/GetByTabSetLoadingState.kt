/*
 * Replaces the view model's Result state flow value with a loading marker from Repository.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun setLoadingState(flowWithState: RepositoryViewModel) {
    flowWithState.getStateFlow(Result::class.java).value = Repository.loading()
}
