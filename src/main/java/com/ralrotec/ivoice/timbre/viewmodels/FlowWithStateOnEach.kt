/*
 * Publishes each emitted value as a success on the Result-typed state flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private fun RepositoryViewModel.flowWithStateOnEach(
    it: Any?
) {
    getStateFlow(Result::class.java).value = Repository2.success(it)
}
