package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// Runs for each emitted value: publishes it as a successful result
suspend fun RepositoryViewModel.setSuccessState(value: Any?) {
    // Replaces the loading state in the same Unit-keyed flow; value may be null.
    getStateFlow(Unit::class.java).value = Repository2.success(value)
}
