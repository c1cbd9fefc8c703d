package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Runs for each value the flow emits.
private suspend fun setSuccessState(
    viewModel: RepositoryViewModel,
    data: Any?,
) {
    // Called for each emission, so the latest value replaces any earlier one.
    viewModel.getStateFlow(Result::class.java).value = Repository.success(data)
}
