package com.ralrotec.ivoice.utils

import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.g

/**
 * Collects the flow and passes each value to action with scope as receiver; a null action still
 * collects, and the values are dropped.
 */
suspend fun <T> Flow<T>.bindFlow(
    scope: CoroutineScope,
    action: (suspend CoroutineScope.(T) -> Unit)? = null
) {
    g().collect(ActionCollector(action, scope))
}

/**
 * A null message is passed through as is.
 */
fun RepositoryViewModel.handleFlowError(e: Throwable) {
    this.getStateFlow<Any>().value = Repository2.error(e.message)
}
