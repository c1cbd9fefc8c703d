package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Runs [task] in [scope] and publishes loading, success and error states
 * to the shared flow registered for [T].
 */
inline fun <reified T> RepositoryViewModel.flowWithShared(
    scope: CoroutineScope,
    crossinline task: suspend CoroutineScope.() -> T
): Flow<T> = flow {
    // The task runs once per collection, with scope as its receiver.
    val result = task.invoke(scope)
    emit(result)
}.onStart {
    getSharedFlow(T::class.java).emit(Repository2.loading())
}.onEach {
    getSharedFlow(T::class.java).emit(Repository2.success(it))
}.catch {
    // This also catches failures from the success emission above, and the message may be null.
    getSharedFlow(T::class.java).emit(Repository2.error(it.message))
}

/**
 * Runs [task] in [scope] and writes loading and success states
 * to the state flow registered for [T].
 */
inline fun <reified T> RepositoryViewModel.flowWithState(
    scope: CoroutineScope,
    crossinline task: suspend CoroutineScope.() -> T
): Flow<T> = flow {
    val result = task.invoke(scope)
    emit(result)
}.onStart {
    getStateFlow(T::class.java).value = Repository2.loading()
}.onEach {
    // Nothing catches a failure here, so a failing task leaves the state at loading and the
    // exception reaches the collector.
    getStateFlow(T::class.java).value = Repository2.success(it)
}
