/*
 * Opens push WebSocket connections and returns the first one to succeed. parallelConnect builds
 * one WSConnection per configured url, all sharing one transaction id, and runs connect for each
 * at the same time; connect wraps syncConnect, which suspends until a socket callback resumes it.
 * The companion holds state shared by every instance: a lazily created dispatcher, cached
 * interceptor chains, and a best-url map. A successful open claims the best url inside a lock on
 * that map, so when several urls open together only one connection is handed back and the rest are
 * closed with code 3002.
 */
package com.zentezo.component.quasafen.push.impl

import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.createRandomId
import com.zentezo.component.quasafen.base.findPolicyTowerBridge
import com.zentezo.component.quasafen.dispatch.Dispatcher
import com.zentezo.component.quasafen.dispatch.strategy.identity.QuasaFenContextChain
import com.zentezo.component.quasafen.dispatch.strategy.timeout.TimeoutChain
import com.zentezo.component.quasafen.dispatch.strategy.traffics.TrafficsChain
import com.zentezo.component.quasafen.push.model.ConnConfig
import com.zentezo.component.quasafen.transport.RealCall
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import app.util2.getOrPut as getOrCreate
import app.util2.safeResume
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import quasafen.report.QuasaFenLogger
import okio.ByteString
import app.errors.PushDispatcher
import websocket.WebSocket
import com.zentezo.component.quasafen.push.impl.WebSocketCallback
import websocket.WebSocketRequest

internal class WSConnector {

    companion object {
        val TAG = "${PushDispatcher.pushModuleName()}:WSConnector"

        /**
         * Created on first use and shared by every WSConnector, so requests from all instances go
         * through one Dispatcher.
         */
        private val dispatcher: Dispatcher by lazy {
            Dispatcher(RealCall.Config())
        }
        private val trafficsChain: TrafficsChain = TrafficsChain("QuasaFen-Push")
        /**
         * When the timeout chain runs this callback, the request it carries is cancelled on the
         * shared dispatcher.
         */
        private val timeoutChain = TimeoutChain {
            dispatcher.cancel(it.originalRequest)
        }
        /**
         * Holds one context chain per appId and clientId pair; only read or written inside the
         * synchronized getChains.
         */
        private val chainMap: MutableMap<String, Chain> = mutableMapOf()
        /**
         * Maps appId to clientId to url; the inner map is emptied before each write, so it holds
         * at most one entry.
         */
        private val bestUrlMap: ConcurrentHashMap<String, ConcurrentHashMap<String, String>> =
            ConcurrentHashMap()

        private fun findBestUrl(appId: String, key: String): String? {
            return bestUrlMap[appId]?.get(key)
        }

        @Synchronized
        fun getChains(appId: String, clientId: String?): List<Chain> {
            val key = "$appId$clientId" // 一个app可能有多个clientId
            var bridgeChain: Chain? = chainMap[key]
            if (bridgeChain == null) {
                val identity = QuasaFenIdentity(appId, clientId)
                val instances = QuasaFenInstance.getOrCreate(appId, clientId)
                val bridge = instances.findPolicyTowerBridge()
                bridgeChain = QuasaFenContextChain(identity, bridge)
                chainMap[key] = bridgeChain
            }
            return listOf(bridgeChain, timeoutChain, trafficsChain)
        }

        // keeps only one best url per appId
        private fun setBestUrl(appId: String, key: String, url: String) {
            // Removing the old entries first means a new clientId for the same appId replaces any
            // url stored for another clientId.
            bestUrlMap[appId]?.clear()
            bestUrlMap.getOrCreate(appId) {
                ConcurrentHashMap()
            }.put(key, url)
        }
    }

    /**
     * Emits exactly one value, either the opened connection or null, once syncConnect resumes.
     */
    fun connect(wsConnInfo: WSConnection): Flow<WSConnection?> = channelFlow {
        val result = syncConnect(wsConnInfo)
        send(result)
    }

    suspend fun parallelConnect(config: ConnConfig, isReConnect: Boolean): WSConnection? {
        // Created once, so every attempt made by this call carries the same transaction id.
        val transactionId = createRandomId()
        // If there are no urls, nothing is attempted. An empty list also produces no emissions, so
        // null is returned.
        val urls = config.urls ?: return null
        var result: WSConnection? = null
        // connect to all urls at once, keep the first successful connection and close any other
        urls.asFlow()
            .flatMapMerge { url ->
                val connection = ConnectionBuilder().withHostApp(config.hostApp ?: "")
                    .withAppId(config.appId ?: "")
                    .withDeviceId(config.deviceId ?: "")
                    .withUrl(url)
                    .withTransactionId(transactionId)
                    .withTimeout(System.currentTimeMillis())
                    .withEnabled(isReConnect)
                    .withVersion(1)
                    .build()
                // flatMapMerge collects these single-value flows concurrently, so all urls are
                // tried at once instead of one after another.
                connect(connection)
            }
            .filter { it != null }
            .take(1)
            .collect {
                if (result == null) {
                    result = it
                } else {
                    it?.disConnect(3001)
                }
            }
        return result
    }


    /**
     * Resumes with the connection only when its handshake succeeds and it is the first to claim
     * the best url for its appId and clientId. Otherwise it resumes with null.
     */
    private suspend fun syncConnect(context: WSConnection): WSConnection? =
        suspendCancellableCoroutine<WSConnection?> { continuation ->
            QuasaFenLogger.logInfo(TAG, "syncConnect() appId=${context.appId}, url=${context.url}")
            // The connection is notified before the request is built or sent.
            context.onOpen(context)
            val wsRequest = WebSocketRequest.build {
                url(context.url)
                header("requestType", "PUSH_WS")
                // The connection's token is passed as the clientId, so chains are cached per appId
                // and token.
                interceptors(getChains(context.appId, context.token))
                listener(object : WebSocketCallback {
                    override fun onBinaryMessage(webSocket: WebSocket, bytes: ByteString?) {
                        context.onMessage(context, bytes)
                    }

                    override fun onMessage(webSocket: WebSocket, text: String?) {
                        context.onMessage(context, text)
                    }

                    override fun onResponse(webSocket: WebSocket, response: HttpResponse) {
                        // Locking the map makes the check and the claim of the best url atomic. If
                        // urls A and B both return 101 and A gets the lock first, A is stored and
                        // returned. B then finds A, resumes with null, and is closed with 3002.
                        synchronized(bestUrlMap) {
                            if (response.statusCode == 101 || response.statusCode == 200) {
                                // A failCount of 2 marks that the handshake succeeded. onFailure
                                // reads this value to decide between 4 and 3.
                                context.failCount = 2
                                context.setRetryCount(response.statusCode)
                                context.webSocket = webSocket
                                // Elapsed time since connectTime in milliseconds; for example, a
                                // connectTime of 1000 and a current time of 1350 give 350.
                                context.connCost = System.currentTimeMillis() - context.connectTime
                                // the first connection to open becomes the best url, later ones are closed
                                val bestUrl = findBestUrl(context.appId, context.clientId)
                                if (bestUrl == null) {
                                    setBestUrl(context.appId, context.clientId, context.url)
                                    continuation.safeResume(context)
                                } else {
                                    // The waiting caller is resumed with null before this
                                    // duplicate socket is closed.
                                    continuation.safeResume(null)
                                    context.disConnect(3002)
                                }
                                context.onResponse(context, response)
                            } else {
                                // Any other status, such as 403, counts as a failed attempt: no
                                // socket is kept and the caller gets null.
                                context.failCount = 3
                                context.setRetryCount(response.statusCode)
                                context.webSocket = null
                                context.connCost = System.currentTimeMillis() - context.connectTime
                                continuation.safeResume(null)
                                context.onResponse(context, response)
                            }
                        }
                    }

                    override fun onFailure(
                        webSocket: WebSocket,
                        e: Throwable?,
                        response: HttpResponse?
                    ) {
                        // A failure after a successful open becomes 4 and keeps its earlier
                        // connCost. A failure before any success becomes 3 and connCost is
                        // measured now.
                        if (context.failCount == 2) {
                            context.failCount = 4
                        } else {
                            context.failCount = 3
                            context.connCost = System.currentTimeMillis() - context.connectTime
                        }
                        // When no response is available, -1 is recorded instead of a status code.
                        context.setRetryCount(response?.statusCode ?: -1)
                        context.webSocket = null
                        continuation.safeResume(null)
                        context.onFailure(context, e, response)

                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String?) {
                        // Echoes the peer's close code and reason so that the close handshake
                        // completes.
                        webSocket.close(code, reason)
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String?) {
                        QuasaFenLogger.logWarn(TAG, "onClosed(${context.url}) code=$code, reason=$reason")
                        // 3002 is the code this class uses to close a duplicate open connection;
                        // closes with 3000 or 3002 get 5, and every other code gets 4.
                        when (code) {
                            3000, 3002 -> {
                                context.failCount = 5
                            }
                            else -> {
                                context.failCount = 4
                            }
                        }
                        context.onClosed(context, code, reason)
                    }
                })
            }
            // Blocks the calling thread until execute returns. The continuation is resumed from
            // the callbacks above, or with null when execute fails (no socket, so no callback).
            runBlocking {
                dispatcher.execute(wsRequest)
            }.onFailure { continuation.safeResume(null) }
        }
}
