/*
 * Runs the rest of the chain and, when it fails with an IOException while the connectivity check
 * reports no network, swaps that failure for a NetworkUnavailableException that keeps the original
 * as its cause.
 */
package com.zentezo.component.quasafen.dispatch.strategy.status

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import com.zentezo.component.quasafen.base.isNetworkConnected
import com.zentezo.component.quasafen.dispatch.exception.NetworkUnavailableException
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import java.io.IOException
import kotlin.Result

/**
 * The connectivity check can be injected and defaults to isNetworkConnected; it runs only after a
 * failed result.
 */
class NetworkUnavailableChain(
    private val isNetAvailableBlock: () -> Boolean = ::isNetworkConnected
) : Chain() {

    override suspend fun requestToResponse(task: Task, nextChainHandler: Interceptor): Result<HttpResponseBase> {
        val proceed = super.requestToResponse(task, nextChainHandler)
        if (proceed.isSuccess) {
            return proceed
        }
        val exception = proceed.exceptionOrNull()
        // An IO failure while the network is down is reported as NetworkUnavailableException
        if (exception is IOException && !isNetAvailableBlock()) {
            // The tag is added to the task's context only when a failure is converted.
            task.context.tags.add("ErrorConverter")
            return Result.failure(NetworkUnavailableException(cause = exception))
        }
        // Other failures, including IO failures while connected, are returned unchanged.
        return proceed
    }
}
