/*
 * Turns a caught throwable into a failure value on the Result-typed state flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private fun RepositoryViewModel.flowWithStateOnCatch(
    it:Throwable
) {
    getStateFlow(Result::class.java).value = Repository2.failure(it.message)
}
