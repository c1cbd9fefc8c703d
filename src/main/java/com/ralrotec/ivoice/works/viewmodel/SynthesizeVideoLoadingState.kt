/*
 * Sets the Result-keyed state flow to loading, replacing whatever value it held.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

fun synthesizeVideoLoadingState(viewModel: RepositoryViewModel) {
    viewModel.getStateFlow(Result::class.java).value = Repository2.loading()
}
