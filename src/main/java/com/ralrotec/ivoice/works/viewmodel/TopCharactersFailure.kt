/*
 * Sets the Result state flow to a failure that keeps only the throwable's message.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

fun RepositoryViewModel.setTopCharactersFailure(e: Throwable) {
    stateFlowOf(Result::class.java).value = Repository.failure(e.message)
}
