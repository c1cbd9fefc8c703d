package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Runs when the flow starts
private fun RepositoryViewModel.emitFlowFailed() {
    // Shares the state flow keyed by the Result class with the success and error helpers.
    getStateFlow(Result::class.java).value = Repository.failed()
}
