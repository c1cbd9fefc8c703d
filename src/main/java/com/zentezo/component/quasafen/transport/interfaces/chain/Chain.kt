/*
 * A single pipeline step whose two transforms pass their input through unchanged by default, while
 * requestToResponse hands the task's current request on to the interceptor.
 */
package com.zentezo.component.quasafen.transport.interfaces.chain

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase

abstract class Chain {
    open fun transformRequest(task: Task, request: ChainContext): Result<ChainContext> = Result.success(request)

    open fun transformResponse(task: Task, response: HttpResponseBase): Result<HttpResponseBase> = Result.success(response)

    open suspend fun requestToResponse(task: Task, interceptor: Interceptor): Result<HttpResponseBase> {
        // ChainWeaver has already stored this chain's transformed request here.
        val request = task.request
        return interceptor.intercept(task, request)
    }
}
