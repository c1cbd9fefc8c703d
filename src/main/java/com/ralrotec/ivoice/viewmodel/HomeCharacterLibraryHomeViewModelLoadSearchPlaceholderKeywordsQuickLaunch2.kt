/*
 * Sets the Result state flow to loading directly, without suspending, unlike the shared-flow
 * emitters.
 */
package com.ralrotec.ivoice.viewmodel

private fun viewmodel.RepositoryViewModel.setLoadingState() {
    this
        .getStateFlow(Result::class.java)
        .value = viewmodel.Repository.loading()
}
