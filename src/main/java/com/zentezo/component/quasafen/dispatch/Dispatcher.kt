/*
 * Runs each ChainContext request through one RealCall on the dispatch scheduler's context, passing
 * a tracer list that starts with a new TracerChain followed by the tracers in a list shared by all
 * Dispatcher instances. execute never throws an Exception: cancellation becomes a failed Result
 * holding TaskCancelledException, and any other exception is reported and wrapped in
 * UnrecoverableException. The websocket state and preconnect calls report failures and return null
 * instead. cancel is launched without waiting for it to finish.
 */
package com.zentezo.component.quasafen.dispatch

import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.base.PolicyTowerBridge
import com.zentezo.component.quasafen.dispatch.strategy.tracer.TracerChain
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.RealCall
import com.zentezo.component.quasafen.transport.base.NetworkPolicy
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException
import com.zentezo.component.quasafen.transport.interfaces.UnrecoverableException
import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.OkHttpClientHolder
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter
import scheduler.DispatchScheduler

internal class Dispatcher(config: RealCall.Config) {

    companion object {
        /**
         * Shared by every Dispatcher; the copy-on-write list gives readers a stable snapshot even
         * while another thread changes it.
         */
        private val sharedTracers: MutableList<Chain> = CopyOnWriteArrayList()

        fun getTracerList(): List<Chain> {
            return sharedTracers
        }

        // Only applies the policy when the bridge reports a match
        fun applyPolicyTower(policyTowerBridge: PolicyTowerBridge) {
            if (policyTowerBridge.isAppIdMatched()) {
                OkHttpClientHolder.configure(NetworkPolicy(policyTowerBridge))
            }
        }
    }

    private val realCall = RealCall(config)
    /**
     * Copied once at construction, so tracers added to sharedTracers later do not reach this
     * instance; TracerChain always comes first.
     */
    private val tracers = listOf(TracerChain()) + sharedTracers

    fun cancel(request: ChainContext) {
        // Returns before realCall.cancel runs, so the caller cannot see when cancellation
        // completes or whether it failed.
        DispatchScheduler.dispatchScope().launch { realCall.cancel(request) }
    }

    suspend fun execute(request: ChainContext): Result<Any?> = withContext(DispatchScheduler.dispatchContext()) {
        run {
            try {
                QuasaFenLogger.logDebug("Dispatcher", "start execute request: ${request.identifier}")
                val result = realCall.execute(request, tracers)
                QuasaFenLogger.logDebug("Dispatcher", "end execute request: ${request.identifier}, isSuccess: ${result.isSuccess}")
                result
            } catch (e: CancellationException) {
                Result.failure(TaskCancelledException("dispatch exception", e))
            } catch (e: Exception) {
                StatsReporter.reportSdkError(
                    module = "dispatch",
                    func = "execute",
                    msg = "UncaughtException: " + e.message + "\n" + e.stackTraceToString()
                )
                Result.failure(
                    UnrecoverableException(
                        message = "dispatch exception",
                        cause = e
                    )
                )
            }
        }
    }

    /**
     * A null result can come from realCall itself or from the failure path below.
     */
    suspend fun getHttpWsConnectionState(request: ChainContext): WebsocketState? {
        return withContext(DispatchScheduler.dispatchContext()) {
            try {
                realCall.getHttpWsConnectionState(request)
            } catch (e: Exception) {
                StatsReporter.reportSdkError(
                    module = "dispatch",
                    func = "getHttpWsConnectionState",
                    msg = "UncaughtException: " + e.message + "\n" + e.stackTraceToString()
                )
                null
            }
        }
    }

    /**
     * Any exception while preconnecting is reported and turned into null, so callers cannot tell a
     * failure from a null flow.
     */
    suspend fun preconnectHttpWs(request: ChainContext): Flow<*>? {
        return withContext(DispatchScheduler.dispatchContext()) {
            try {
                realCall.preconnectHttpWs(request)
            } catch (e: Exception) {
                StatsReporter.reportSdkError(
                    module = "dispatch",
                    func = "preconnectHttpWs",
                    msg = "UncaughtException: " + e.message + "\n" + e.stackTraceToString()
                )
                null
            }
        }
    }
}
