/*
 * Wraps one suspending task in a cold flow that emits a single result and is launched in a scope,
 * and reports its progress into a flow looked up by the result's class. quickLaunch picks the
 * shared or state variant and runs it on viewModelScope.
 */
package com.ralrotec.ivoice.utils

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import viewmodel.RepositoryViewModel
import viewmodel.Repository

// Runs the task and publishes loading / success / failure into the state flow for T
inline fun <reified T : Any> RepositoryViewModel.flowWithState(
    scope: CoroutineScope,
    crossinline task: suspend CoroutineScope.() -> T
): Job = flow {
    // The task gets the passed scope as its receiver and its single result is the only emission.
    emit(task(scope))
}.onStart {
    // onStart runs before the task, so loading is always published first; T::class.java needs the
    // reified T, hence inline.
    getStateFlow(T::class.java).value = Repository.loading()
}.onEach {
    // Because catch sits below onEach, an exception from the task or from this update becomes a
    // failed value.
    getStateFlow(T::class.java).value = Repository.success(it)
}.catch { e ->
    getStateFlow(T::class.java).value = Repository.failed(e.message)
}.launchIn(scope)

// Runs the task and emits loading / success / failure into the shared flow for T
inline fun <reified T : Any> RepositoryViewModel.flowWithShared(
    scope: CoroutineScope,
    crossinline task: suspend CoroutineScope.() -> T
): Job = flow {
    emit(task(scope))
}.onStart {
    getSharedFlow(T::class.java).emit(Repository.loading())
}.onEach {
    getSharedFlow(T::class.java).emit(Repository.success(it))
}.catch { e ->
    getSharedFlow(T::class.java).emit(Repository.failed(e.message))
}.launchIn(scope)

// 以下为CoroutineScope相关快捷方法（运行后在另一个协程）

inline fun <reified T : Any> RepositoryViewModel.quickLaunch(
    isShared: Boolean = false,
    crossinline task: suspend CoroutineScope.() -> T
): Job = if (isShared) {
    // isShared defaults to false, so callers get the state-flow path unless they ask otherwise.
    flowWithShared(viewModelScope, task)
} else {
    flowWithState(viewModelScope, task)
}
