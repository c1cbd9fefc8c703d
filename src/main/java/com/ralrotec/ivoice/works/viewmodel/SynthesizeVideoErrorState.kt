/*
 * Sets the Result-keyed state flow to a failure carrying the throwable's message, which may be
 * null.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

fun synthesizeVideoErrorState(viewModel: RepositoryViewModel, error: Throwable) {
    viewModel.getStateFlow(Result::class.java).value =
        Repository2.failure(error.message)
}
