package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** Marks the request state as loading when the flow starts. */
internal fun <T> Flow<T>.withLoadingState(repository: RepositoryViewModel): Flow<T> =
        onStart { repository.getStateFlow(Result::class.java).value = Repository.loading() }
