/*
 * Sets the view model's state keyed by the Result class to failed.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.failRemainModelTime() {
    stateOf(Result::class.java).value = Repository.failed()
}
