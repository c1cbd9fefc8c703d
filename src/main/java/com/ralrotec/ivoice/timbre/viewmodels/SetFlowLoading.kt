/*
 * Puts the view model's Result state flow into the loading state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

internal fun RepositoryViewModel.setLoading() {
  val flow =
    getStateFlow(Result::class.java)
  flow.value = Repository.loading()
}
