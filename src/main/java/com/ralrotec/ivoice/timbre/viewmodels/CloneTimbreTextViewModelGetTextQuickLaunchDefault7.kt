/*
 * Publishes a success result wrapping the given value, which may be null, on the Unit-keyed shared
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryViewModel
import viewmodel.ResultState

private suspend fun RepositoryViewModel.`emitSuccess`(
    value: Any?,
) {
  `getSharedFlow`(Unit::class.java).`emit`(ResultState.`success`(`value`))
}
