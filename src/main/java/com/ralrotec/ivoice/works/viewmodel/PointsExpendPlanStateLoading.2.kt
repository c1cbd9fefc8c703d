package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

private suspend fun RepositoryViewModel.pointsExpendPlanStateLoading() {
    // Sets the Result-keyed state flow to loading, replacing its previous value.
    getStateFlow(Result::class.java).value = UiState.loading()
}
