package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** Publishes an upstream error as a failed request state. */
internal fun <T> Flow<T>.withFailureState(repository: RepositoryViewModel): Flow<T> =
        catch { repository.getStateFlow(Result::class.java).value = Repository.failed(it.message) }
