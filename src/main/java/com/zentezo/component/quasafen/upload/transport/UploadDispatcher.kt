/*
 * Runs upload HTTP requests through one shared, lazily built dispatcher, marking each request as
 * an upload before it executes. buildChains gives each appId/userId pair a cached identity chain,
 * followed by timeout and network chains that every pair shares. The timeout chain cancels through
 * the same dispatcher that execute and cancel use.
 */
package com.zentezo.component.quasafen.upload.transport

import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.findPolicyTowerBridge
import com.zentezo.component.quasafen.dispatch.Dispatcher
import com.zentezo.component.quasafen.dispatch.strategy.identity.QuasaFenContextChain
import com.zentezo.component.quasafen.dispatch.strategy.status.NetworkUnavailableChain
import com.zentezo.component.quasafen.dispatch.strategy.timeout.TimeoutChain
import com.zentezo.component.quasafen.transport.RealCall
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

internal object UploadDispatcher {
    private val dispatcher: Dispatcher by lazy {
        Dispatcher(RealCall.Config())
    }

    private val networkUnavailableChain = NetworkUnavailableChain()

    private val chainCache: MutableMap<String, Chain> = mutableMapOf()

    /**
     * On timeout, the chain's originalRequest is cancelled through the shared dispatcher.
     */
    private val timeoutChain = TimeoutChain { dispatcher.cancel(it.originalRequest) }

    /**
     * Synchronized because the plain map's check-then-insert must not race, so each key keeps one
     * chain.
     */
    @Synchronized
    fun buildChains(appId: String, userId: String?): List<Chain> {
        // String concatenation turns a null userId into the text "null", so ("a", null) gives the
        // key "anull".
        val key = appId + userId
        var identityChain: Chain? = chainCache[key]
        if (identityChain == null) {
            identityChain = QuasaFenContextChain(
                QuasaFenIdentity(appId, userId),
                QuasaFenInstance.getOrCreate(appId, userId).findPolicyTowerBridge()
            )
            chainCache[key] = identityChain
        }

        // Only the identity chain varies per key; the other two are single instances.
        return listOf(identityChain, timeoutChain, networkUnavailableChain)
    }

    fun cancel(request: ChainContext) {
        dispatcher.cancel(request)
    }

    suspend fun execute(request: HttpRequest): Result<Any?> {
        // Tag the request so the dispatcher handles it as an upload
        val realRequest = request.toBuilder()
            .putProperty("requestType", "UPLOAD_HTTP")
            .build()

        return dispatcher.execute(realRequest)
    }

}
