/*
 * Publishes data as a success value on the RepositoryViewModel's Result state flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private fun markFlowSuccess(state: RepositoryViewModel, data: Any) {
    state.getStateFlow(Result::class.java).value = Repository.success(data)
}
