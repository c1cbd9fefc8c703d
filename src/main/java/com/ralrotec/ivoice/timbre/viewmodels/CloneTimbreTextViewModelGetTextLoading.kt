/*
 * Sets the state flow obtained for Unit to the Repository returned by loading, replacing whatever
 * value that state flow held before.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlinx.coroutines.flow.FlowCollector

suspend fun RepositoryViewModel.markTextLoading(collector: FlowCollector<Unit>) {
    getStateFlow(Unit::class.java).value = Repository.loading()
}
