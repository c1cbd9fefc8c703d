/*
 * Supplies one cached OkHttpClient, built through MetricsClientBuilder on first demand unless
 * setClient installed one earlier. It also turns OkHttp's callback-based enqueue into a suspending
 * call: AwaitCallback resumes the waiting coroutine with the response, or with the IOException so
 * that it is thrown from awaitResponse.
 */
package com.zentezo.component.paylauncher.request

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ixredor.MetricsClientBuilder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object OkHttpClientProvider {

    private var client: OkHttpClient? = null

    fun getClient(): OkHttpClient {
        BlockTracer2.enter(20871)
        // The inner apply stores a newly built client, so later calls reuse it; the outer apply
        // runs on both branches.
        return (client ?: MetricsClientBuilder
            .newMetricsBuilder().build()
            .apply(::setClient))
            .apply {
                BlockTracer2.exit(20871)
            }
    }

    fun setClient(client: OkHttpClient) {
        this.client = client
    }

    // Suspends until the call completes; cancelling the coroutine cancels the call.
    suspend fun awaitResponse(call: Call): Response {
        BlockTracer2.enter(20872)
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                call.cancel()
            }
            call.enqueue(AwaitCallback(continuation))
        }.apply {
            BlockTracer2.exit(20872)
        }
    }

    class AwaitCallback(
        private val continuation: CancellableContinuation<Response>
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            BlockTracer2.enter(20847)
            continuation.resumeWithException(e)
            BlockTracer2.exit(20847)
        }

        /**
         * Called for any HTTP reply, including error status codes, and the caller gets the
         * still-open Response.
         */
        override fun onResponse(call: Call, response: Response) {
            BlockTracer2.enter(20848)
            continuation.resume(response)
            BlockTracer2.exit(20848)
        }
    }

}
