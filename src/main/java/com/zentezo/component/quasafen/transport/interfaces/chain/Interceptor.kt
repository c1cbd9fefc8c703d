package com.zentezo.component.quasafen.transport.interfaces.chain

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import com.zentezo.component.quasafen.transport.interfaces.Task

interface Interceptor {
    /**
     * Hands the request to the next link of the chain and suspends until its response.
     */
    suspend fun intercept(task: Task, chainContext: ChainContext): Result<HttpResponseBase>
}
