package com.zentezo.component.quasafen.transport.interfaces.chain

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import com.zentezo.component.quasafen.transport.interfaces.Task

interface ChainLink {
    fun setNext(chainLink: ChainLink?)

    /**
     * Runs this link on the task's current request; the result may come from later links.
     */
    suspend fun proceed(task: Task): Result<HttpResponseBase>
}
