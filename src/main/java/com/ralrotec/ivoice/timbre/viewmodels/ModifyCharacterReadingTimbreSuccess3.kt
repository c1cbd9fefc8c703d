package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** Publishes every emitted value as a successful request state. */
internal fun <T> Flow<T>.withSuccessState(repository: RepositoryViewModel): Flow<T> =
        onEach { repository.getStateFlow(Result::class.java).value = Repository.success(it) }
