/*
 * Publishes a failed result carrying only the throwable's message, which may be null, on the
 * Unit-keyed shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryViewModel
import viewmodel.ResultState

private suspend fun RepositoryViewModel.`emitFailure`(
    e: Throwable,
) {
  `getSharedFlow`(Unit::class.java).`emit`(ResultState.`failed`(`e`.message))
}
