package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

private suspend fun RepositoryViewModel.pointsExpendPlanStateFailure(e: Throwable) {
    // Only the message survives, possibly null; the throwable itself is not stored.
    getStateFlow(Result::class.java).value = UiState.failure(e.message)
}
