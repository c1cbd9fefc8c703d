/*
 * Stores the error's message, not the Throwable, as a Repository2 failure in the Result-typed
 * state flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

public suspend fun RepositoryViewModel.submitCoverTaskInlinedKeepNBSFailure5(error: Throwable) {
  this.getStateFlow(Result::class.java).value = Repository2.failure(error.message)
}
