/*
 * Extension helpers start coroutines that collect a flow and pass each value to an optional
 * action, tied to a LifecycleOwner or a Fragment's view lifecycle. The LifecycleOwner wrappers
 * route to one of two flowBind overloads: with a minimum state, collection restarts each time the
 * owner reaches that state and is cancelled when it drops below it; without one, a single
 * collection runs until lifecycleScope is cancelled. Each binder returns its Job so callers can
 * cancel early.
 */
package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

suspend fun <T> Flow<T>.bindFlow(
    scope: CoroutineScope,
    action: (suspend CoroutineScope.(T) -> Unit)? = null
) {
    // Suspends the caller until the flow completes or throws.
    collect(ActionCollector(action, scope))
}

fun RepositoryViewModel.handleFlowError(e: Throwable) {
    // A null exception message is passed on unchanged.
    this.getStateFlow<Any>().value = Repository2.error(e.message)
}

/**
 * Flow状态随着Fragment Activity生命周期 当激活状态时才执行
 */
fun <T> LifecycleOwner.bindFlowWithState(
    flow: Flow<T>,
    minActiveState: Lifecycle.State,
    action: (suspend CoroutineScope.(value: T) -> Unit)?
): Job {
    return flowBind(flow, this, minActiveState, action)
}

/**
 * 收集小于当前状态不一定被执行
 */
fun <T> LifecycleOwner.bindFlow(
    flow: Flow<T>,
    action: (suspend CoroutineScope.(value: T) -> Unit)?
): Job {
    return flowBind(flow, this, action)
}

/**
 * The same binding with the owner passed first.
 */
@JvmName("bindFlowTo")
fun <T> bindFlow(
    owner: LifecycleOwner,
    flow: Flow<T>,
    action: (suspend CoroutineScope.(value: T) -> Unit)?
): Job {
    return flowBind(flow, owner, action)
}

/**
 * Another name of bindFlow(owner, flow, action).
 */
fun <T> collectFlow(
    owner: LifecycleOwner,
    flow: Flow<T>,
    action: (suspend CoroutineScope.(value: T) -> Unit)?
): Job = flowBind(flow, owner, action)

fun <T> flowBind(
    flow: Flow<T>,
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    action: (suspend CoroutineScope.(T) -> Unit)?
): Job {
    return owner.lifecycleScope.launch {
        // Suspends until DESTROYED; the action's receiver is the per-activation scope, so its work
        // is cancelled with it.
        owner.repeatOnLifecycle(minActiveState) {
            flow.collect {
                action?.invoke(this, it)
            }
        }
    }
}

fun <T> flowBind(
    flow: Flow<T>,
    owner: LifecycleOwner,
    action: (suspend CoroutineScope.(T) -> Unit)?
): Job {
    return owner.lifecycleScope.launch {
        // Collection ignores lifecycle state and stops only when lifecycleScope is cancelled at
        // DESTROYED.
        flow.onEach {
            action?.invoke(this, it)
        }.launchIn(this)
    }
}

fun <T> Fragment.viewFlowBind(
    flow: Flow<T>,
    minActiveState: Lifecycle.State,
    action: (suspend CoroutineScope.(T) -> Unit)?
): Job {
    // Throws IllegalStateException if called when the Fragment has no view, such as before
    // onCreateView.
    return viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(minActiveState) {
            flow.collect {
                action?.invoke(this, it)
            }
        }
    }
}

fun <T> Fragment.viewFlowBindStarted(
    flow: Flow<T>,
    action: (suspend CoroutineScope.(T) -> Unit)?
): Job {
    return viewFlowBind(flow, Lifecycle.State.STARTED, action)
}

/**
 * Runs the task in the given scope and emits its result as a single value.
 */
inline fun <reified T> flowWithShared(
    scope: CoroutineScope,
    crossinline task: suspend CoroutineScope.() -> T
): Flow<T> = flow {
    // The scope is only the receiver, and the task runs in the collector's context, once for each
    // collection.
    emit(scope.task())
}
