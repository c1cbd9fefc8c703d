package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.flowWithStateLoading() {
    // Replaces whatever state the Result-keyed flow held before.
    getStateFlow(Result::class.java).value = Repository.loading()
}

// Runs when the flow starts: the state kept under Pair becomes loading.
internal fun RepositoryViewModel.setFlowLoading() {
    // All three state setters write this same Pair key, so each replaces the others.
    getStateFlow(Pair::class.java).value = Repository.loading()
}
