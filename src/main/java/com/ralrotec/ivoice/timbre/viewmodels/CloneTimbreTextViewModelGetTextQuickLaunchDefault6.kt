/*
 * Publishes a started result on the view model's shared flow keyed by Unit.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryViewModel
import viewmodel.ResultState

private suspend fun RepositoryViewModel.`emitStarted`() {
  `getSharedFlow`(Unit::class.java).`emit`(ResultState.`started`())
}
