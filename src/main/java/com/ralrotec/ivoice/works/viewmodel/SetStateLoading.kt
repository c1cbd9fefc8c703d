/*
 * Resets the Result state flow to the loading value, overwriting whatever it held before.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.setStateLoading() {
    getStateFlow(Result::class.java).value = Repository.loading()
}
