package com.ralrotec.ivoice.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * Collects [flow] on [fragment]'s view lifecycle while it is at least [state] (STARTED unless
 * given), as Fragment.viewFlowBind does.
 */
fun <T> viewFlowBind(
    fragment: Fragment,
    flow: Flow<T>,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    action: (suspend CoroutineScope.(T) -> Unit)?
): Job = fragment.viewFlowBind(flow, state, action)

/**
 * viewFlowBind at STARTED, as Fragment.viewFlowBindStarted does.
 */
fun <T> viewFlowBindStarted(
    fragment: Fragment,
    flow: Flow<T>,
    action: (suspend CoroutineScope.(T) -> Unit)?
): Job = fragment.viewFlowBindStarted(flow, action)
