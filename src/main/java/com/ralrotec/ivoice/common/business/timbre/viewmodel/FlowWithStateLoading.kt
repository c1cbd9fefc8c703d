package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.flowWithStateLoading() {
    // Replaces whatever state the Result-keyed flow held before.
    getStateFlow(Result::class.java).value = Repository.factory.loading()
}
