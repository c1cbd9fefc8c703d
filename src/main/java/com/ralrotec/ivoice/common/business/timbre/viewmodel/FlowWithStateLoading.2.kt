package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

// Runs when the flow starts: the state kept under Pair becomes loading.
internal fun RepositoryViewModel.setFlowLoading() {
    // All three state setters write this same Pair key, so each replaces the others.
    getStateFlow(Pair::class.java).value = Repository.factory.loading()
}
