/*
 * Sets the view model's state flow keyed by the Result class to a failed value.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend inline fun RepositoryViewModel.setFailedState() {
    getStateFlow(Result::class.java).value = Repository.failed()
}
