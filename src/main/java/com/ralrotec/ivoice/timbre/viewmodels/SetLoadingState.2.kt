package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Sets the state flow keyed by Result to Repository.defaultState().
 */
internal suspend fun RepositoryViewModel.setLoadingState() {
    getStateFlow(Result::class.java).value = Repository.defaultState()
}
