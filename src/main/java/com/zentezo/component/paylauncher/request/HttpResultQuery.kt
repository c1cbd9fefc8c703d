/*
 * Answers a result query for an order asynchronously. query returns at once, while a coroutine in
 * PayLauncherScope fetches a token through TokenGetter and then launches a second coroutine that
 * calls QueryOrderRequest.queryOrder. The listener receives the server response, or a response
 * with status -1 when the token is empty or the request fails. If TokenGetter has no getter, the
 * listener is never called.
 */
package com.zentezo.component.paylauncher.request

import android.text.TextUtils
import com.zentezo.component.paylauncher.delegate.TokenGetter
import com.zentezo.component.paylauncher.util.PayLauncherScope
import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import resultquery.ResultQueryClient

class HttpResultQuery : ResultQueryClient {

    companion object

    /**
     * Overwritten by each query with its latest inner launch.
     */
    private var job: Job? = null

    override fun query(appId: String, orderId: String, listener: ResultQueryClient.Listener) {
        BlockTracer2.enter(20726)
        PayLogger.logDebug("HttpResultQuery", "query [appId] $appId, [orderId] $orderId")
        PayLauncherScope.instance.launch {
            TokenGetter.getInstance().actionToken { token ->
                if (!TextUtils.isEmpty(token)) {
                    job = PayLauncherScope.instance.launch {
                        QueryOrderRequest
                            .queryOrder(token, appId, orderId)
                            .onSuccess {
                                PayLogger.logDebug("HttpResultQuery", "queryOrder success status $it")
                                listener.onResult(it)
                            }
                            .onFailure {
                                PayLogger.logError("HttpResultQuery", "query error", it)
                                listener.onResult(
                                    QueryOrderRequest.QueryOrderResponse(
                                        status = -1
                                    )
                                )
                            }
                    }
                } else {
                    PayLogger.logError("HttpResultQuery", "empty token")
                    listener.onResult(
                        QueryOrderRequest.QueryOrderResponse(
                            status = -1
                        )
                    )
                }
            }
        }
        // Runs right after scheduling, so the trace covers only setup and not the query itself.
        BlockTracer2.exit(20726)
    }
}
