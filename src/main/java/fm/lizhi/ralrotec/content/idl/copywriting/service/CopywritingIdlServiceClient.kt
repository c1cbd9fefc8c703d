/*
 * Typed client for a copywriting service's two remote methods, generate and getGenerateResult,
 * each offered both as a callback call that returns a Future and as a suspend call. Every variant
 * puts the request under the key "request", pairs it with a method path and a reflected response
 * type in a Requester, and hands that to the inherited enqueue. The suspend variants wrap the same
 * callback call. They turn errors into a response object instead of throwing, and they cancel the
 * Future when the coroutine is cancelled. Instances come from the constructors or from the
 * companion's with functions, which cache activity-based clients in ITClient's shared map.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester
import fm.lizhi.ralrotec.content.idl.copywriting.request.GenerateCopywritingRequest
import fm.lizhi.ralrotec.content.idl.copywriting.request.GetGenerateResultRequest
import fm.lizhi.ralrotec.content.idl.copywriting.response.GenerateCopywritingResponse
import fm.lizhi.ralrotec.content.idl.copywriting.response.GetGenerateResultResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The optional FragmentManager is passed straight to ITClient; the no-arg constructor passes null.
 */
class CopywritingIdlServiceClient(m: FragmentManager?):CopywritingIdlService,ITClient(m) {

    constructor() : this(null)

    override fun generate(
        request: GenerateCopywritingRequest,
        callback: MethodCallback<ITResponse<GenerateCopywritingResponse>>
    ): Future {
        // This map keeps entries in insertion order, so argument names keep the order they are
        // added in; here there is only one entry.
        val args = LinkedHashMap<String, Any>()
        args["request"] = request
        // The anonymous TypeToken subclass keeps the full generic type, ITResponse of
        // GenerateCopywritingResponse, which a class literal would lose to erasure.
        val type = object : TypeToken<ITResponse<GenerateCopywritingResponse>>() {}.type
        return enqueue(Requester(
            "fm.lizhi.ralrotec.content.idl.copywriting.service.CopywritingIdlService/generate",
            args,
            type
        ), callback)
    }

    override fun getGenerateResult(
        request: GetGenerateResultRequest,
        callback: MethodCallback<ITResponse<GetGenerateResultResponse>>
    ): Future {
        val args = LinkedHashMap<String, Any>()
        args["request"] = request
        val type = object : TypeToken<ITResponse<GetGenerateResultResponse>>() {}.type
        return enqueue(Requester(
            "fm.lizhi.ralrotec.content.idl.copywriting.service.CopywritingIdlService/getGenerateResult",
            args,
            type
        ), callback)
    }

    override suspend fun generate(request: GenerateCopywritingRequest): ITResponse<GenerateCopywritingResponse> {
        // Suspends until one of the two callbacks resumes it; failures never throw here, so
        // callers must check the code in the returned response.
        return suspendCancellableCoroutine { cont ->
            val args = LinkedHashMap<String, Any>()
            args["request"] = request
            val type = object : TypeToken<ITResponse<GenerateCopywritingResponse>>() {}.type
            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.content.idl.copywriting.service.CopywritingIdlService/generate",
                    args,
                    type
                ),
                object : MethodCallback<ITResponse<GenerateCopywritingResponse>> {
                    override fun onSuccess(result: ITResponse<GenerateCopywritingResponse>) {
                        // The isActive check skips resuming a continuation that is already
                        // cancelled or resumed, since resuming it a second time would throw.
                        if (cont.isActive) cont.resume(result)
                    }

                    override fun onError(error: Exception) {
                        val result = ITResponse<GenerateCopywritingResponse>().apply {
                            // An ITException keeps its own code; any other exception, for example
                            // an IOException, yields code -1 together with that exception's
                            // message.
                            this.code = if (error is ITException) error.code else -1
                            this.msg = error.message
                        }
                        if (cont.isActive) cont.resume(result)
                    }
                }
            )

            // Cancelling the calling coroutine cancels the pending Future returned by enqueue.
            cont.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    /**
     * Same shape as the suspend generate; only the method path and the response type differ.
     */
    override suspend fun getGenerateResult(request: GetGenerateResultRequest): ITResponse<GetGenerateResultResponse> {
        return suspendCancellableCoroutine { cont ->
            val args = LinkedHashMap<String, Any>()
            args["request"] = request
            val type = object : TypeToken<ITResponse<GetGenerateResultResponse>>() {}.type
            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.content.idl.copywriting.service.CopywritingIdlService/getGenerateResult",
                    args,
                    type
                ),
                object : MethodCallback<ITResponse<GetGenerateResultResponse>> {
                    override fun onSuccess(result: ITResponse<GetGenerateResultResponse>) {
                        if (cont.isActive) cont.resume(result)
                    }

                    override fun onError(error: Exception) {
                        val result = ITResponse<GetGenerateResultResponse>().apply {
                            this.code = if (error is ITException) error.code else -1
                            this.msg = error.message
                        }
                        if (cont.isActive) cont.resume(result)
                    }
                }
            )

            cont.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    companion object {

        @JvmStatic
        fun with(activity: FragmentActivity): CopywritingIdlServiceClient {
            // Activity clients are shared per activity through getInstance.
            return getInstance(activity, activity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): CopywritingIdlServiceClient {
            // Fragment clients are not cached: each call builds a new client on the fragment's
            // child FragmentManager.
            return CopywritingIdlServiceClient(fragment.childFragmentManager)
        }

        private fun getInstance(context: Context?, m: FragmentManager): CopywritingIdlServiceClient {
            // This first read takes no lock; a hit returns without entering the synchronized
            // block.
            var client = ITClient.clientMap[context]
            if (client == null) {
                // The map is read again under the lock so two threads racing past the first check
                // don'type both create and store a client.
                synchronized(CopywritingIdlServiceClient::class.java) {
                    client = ITClient.clientMap[context]
                    if (client == null) {
                        client = CopywritingIdlServiceClient(m)
                        ITClient.clientMap[context] = client
                    }
                }
            }
            // The map is keyed by context alone; when another client type holds this context's
            // entry, a new client of this class is returned uncached.
            return client as? CopywritingIdlServiceClient ?: CopywritingIdlServiceClient(m)
        }
    }
}
