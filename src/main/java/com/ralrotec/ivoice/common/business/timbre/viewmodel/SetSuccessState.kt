package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.Repository2

// Runs for each emitted value: publishes it as a successful result
suspend fun RepositoryViewModel.setSuccessState(value: Any?) {
    // Replaces the loading state in the same Unit-keyed flow; value may be null.
    getStateFlow(Unit::class.java).value = Repository2.success(value)
}
