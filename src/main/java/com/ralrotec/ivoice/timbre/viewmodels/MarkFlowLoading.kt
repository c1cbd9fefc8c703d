/*
 * Sets the RepositoryViewModel's Result state flow to a loading value.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private fun markFlowLoading(state: RepositoryViewModel) {
    state.getStateFlow(Result::class.java).value = Repository.loading()
}
