/*
 * Wraps a Chain as one link in the pipeline. proceed runs the chain's request transform and stores
 * the result on the task, then lets the chain call intercept, which writes the request onto the
 * task and forwards it to the next link's proceed. Responses travel back through each chain's
 * transformResponse in reverse link order.
 */
package com.zentezo.component.quasafen.transport.interfaces.chain

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.UnrecoverableException
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase

internal class ChainWeaver(private val chain: Chain) : ChainLink, Interceptor {

    var nextChain: ChainLink? = null
        private set

    override suspend fun intercept(task: Task, request: ChainContext): Result<HttpResponseBase> {
        // Writing this first lets the next link's proceed read the request from the task.
        task.request = request
        // This throws instead of returning a failure, so the last link must not call intercept.
        return (nextChain?.proceed(task)
            ?: throw UnrecoverableException("No next chain"))
    }

    override fun setNext(next: ChainLink?) {
        this.nextChain = next
    }

    override suspend fun proceed(task: Task): Result<HttpResponseBase> {
        QuasaFenLogger.logDebug(
            "SimpleChain",
            "enter chain ${chain.javaClass.simpleName}: task ${task.taskId}-${task.request.url}"
        )

        val processRequest = chain.transformRequest(task, task.request)
        if (processRequest.isFailure) {
            QuasaFenLogger.logErrorWithCause(
                "SimpleChain",
                "enter chain ${chain.javaClass.simpleName}: task ${task.taskId}-${task.request.url}, transform request error",
                processRequest.exceptionOrNull()
            )
            return Result.failure(processRequest.exceptionOrNull() ?: UnrecoverableException("transformRequest failed"))
        }

        // Stored on the task so that requestToResponse and later links see the transformed
        // request.
        task.request = processRequest.getOrThrow()

        val result = chain.requestToResponse(task, this)

        QuasaFenLogger.logDebug(
            "SimpleChain", "return chain ${chain.javaClass.simpleName}: task ${task.taskId}-${task.request.url}"
        )
        // A failed result returns unchanged; on success, the Result of the response transform,
        // success or failure, takes its place.
        return result.getOrNull()?.let {
            chain.transformResponse(task, it)
        } ?: result
    }
}
