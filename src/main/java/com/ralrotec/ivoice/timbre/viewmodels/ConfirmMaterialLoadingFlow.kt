/*
 * Sets the Result state flow to a loading value.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.postConfirmMaterialLoading() {
    this.getStateFlow(Result::class.java).value = Repository.loading()
}
