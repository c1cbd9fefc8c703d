/*
 * Sets the state flow registered for Result to Repository.failed().
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.synthesizeVideoFlowWithState() {
    getStateFlow(Result::class.java).value = Repository.failed()
}
