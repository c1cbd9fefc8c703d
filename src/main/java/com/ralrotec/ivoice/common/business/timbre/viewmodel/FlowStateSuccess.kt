package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Runs for each value the flow emits
private fun <T> RepositoryViewModel.emitFlowSuccess(data: T?) {
    // A null data value is still reported as success, not failure.
    getStateFlow(Result::class.java).value = Repository.success(data)
}
