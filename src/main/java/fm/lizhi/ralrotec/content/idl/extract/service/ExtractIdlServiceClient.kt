/*
 * Exposes four remote calls (checkQuota, delExtractionRecord, getExtractionRecord and
 * submitExtraction), each in a callback form that returns a Future and a suspend form that returns
 * the response itself. Every call puts its request object into a one-entry map under the key
 * "request". It pairs that map with a method path and a Gson TypeToken for the expected
 * ITResponse, and hands the resulting Requester to the inherited enqueue. The suspend forms wrap
 * that same enqueue in a cancellable coroutine and turn errors into an ITResponse carrying a code
 * and message instead of throwing. Callers obtain clients through the with factories, which tie a
 * client to an activity's or fragment's FragmentManager.
 */
package fm.lizhi.ralrotec.content.idl.extract.service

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

import fm.lizhi.ralrotec.content.idl.extract.request.CheckQuotaRequest
import fm.lizhi.ralrotec.content.idl.extract.request.DelExtractionRecordRequest
import fm.lizhi.ralrotec.content.idl.extract.request.GetExtractionRecordRequest
import fm.lizhi.ralrotec.content.idl.extract.request.SubmitExtractionRequest
import fm.lizhi.ralrotec.content.idl.extract.response.GetExtractionRecordResponse
import fm.lizhi.ralrotec.content.idl.extract.response.SubmitExtractionResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The FragmentManager goes straight to ITClient; the service methods below read no fields of their
 * own, so all per-client state lives in ITClient.
 */
class ExtractIdlServiceClient(manager: FragmentManager?) :
    ITClient(manager),
    ExtractIdlService {

    companion object {

        // One client per context, created lazily under a class-wide lock
        private fun getInstance(context: Context?, manager: FragmentManager?): ExtractIdlServiceClient {
            // Double-checked: the unlocked check lets the common cached case skip the lock, and
            // the second check inside the lock stops two threads that both saw no entry from each
            // putting a client.
            if(ITClient.clientMap.get(context)== null){
                synchronized(ExtractIdlServiceClient::class.java){
                    if(ITClient.clientMap.get(context)== null){
                        ITClient.clientMap.put(context, ExtractIdlServiceClient(manager))
                    }
                }
            }
            // The shared ITClient.clientMap is keyed by context alone; when an entry of another
            // ITClient type holds this context, a new client of this type is returned uncached.
            return ITClient.clientMap.get(context) as? ExtractIdlServiceClient ?: ExtractIdlServiceClient(manager)
        }

        /**
         * Returns you an ExtractIdlServiceClient for a specific FragmentActivity/[FragmentActivity].
         * @param fragmentActivity The FragmentActivity.
         */
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): ExtractIdlServiceClient {
            // Activities go through the cache, so repeated calls with the same activity reuse one
            // client built on its supportFragmentManager.
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        /**
         * Returns you an ExtractIdlServiceClient for a specific [Fragment].
         * @param fragment The Fragment.
         */
        @JvmStatic
        fun with(fragment: Fragment): ExtractIdlServiceClient {
            // Fragments bypass getInstance, so every call builds a fresh client on the fragment's
            // childFragmentManager and nothing is stored in ITClient.clientMap.
            return ExtractIdlServiceClient(fragment.childFragmentManager)
        }
    }

    /**
     * Builds a client with a null FragmentManager; what that means for request handling is left to
     * ITClient.
     */
    constructor(): this(null)


    /**
     * @see ExtractIdlService.checkQuota
     */
    override fun checkQuota(request: CheckQuotaRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        // The server side receives the argument under the single name "request", so this key must
        // match on both ends.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["request"] = request
        // An anonymous TypeToken subclass keeps the full generic type ITResponse<Unit> at runtime,
        // which a plain class literal would lose to erasure; enqueue gets this Type to decode the
        // reply.
        val type = object : TypeToken<ITResponse<Unit>>(){}.type

        // The path is the fully qualified service name, a slash, then the method name; the
        // returned Future is what a caller holds to cancel the call.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlService/checkQuota",
                params,
                type
            ), callback)
    }

    /**
     * @see ExtractIdlService.delExtractionRecord
     */
    override fun delExtractionRecord(
        request: DelExtractionRecordRequest,
        callback: MethodCallback<ITResponse<Unit>>
    ): Future {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["request"] = request
        // With a Unit payload the reply carries no data, so callers read only its status fields
        // such as code and msg.
        val type = object : TypeToken<ITResponse<Unit>>(){}.type

        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlService/delExtractionRecord",
                params,
                type
            ), callback)
    }

    /**
     * @see ExtractIdlService.getExtractionRecord
     */
    override fun getExtractionRecord(
        request: GetExtractionRecordRequest,
        callback: MethodCallback<ITResponse<GetExtractionRecordResponse>>
    ): Future {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["request"] = request
        // The payload type here is GetExtractionRecordResponse, so the decoded reply's data
        // differs from the Unit-typed calls only through this token.
        val type = object : TypeToken<ITResponse<GetExtractionRecordResponse>>(){}.type

        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlService/getExtractionRecord",
                params,
                type
            ), callback)
    }

    /**
     * @see ExtractIdlService.submitExtraction
     */
    override fun submitExtraction(
        request: SubmitExtractionRequest,
        callback: MethodCallback<ITResponse<SubmitExtractionResponse>>
    ): Future {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["request"] = request
        // Same request shape as the other calls; only the path and the SubmitExtractionResponse
        // payload type change.
        val type = object : TypeToken<ITResponse<SubmitExtractionResponse>>(){}.type

        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlService/submitExtraction",
                params,
                type
            ), callback)
    }

    /**
     * @see ExtractIdlService.checkQuota
     */
    override suspend fun checkQuota(request: CheckQuotaRequest):ITResponse<Unit> {
        // Suspends until one of the callbacks resumes the continuation, so the caller gets the
        // ITResponse directly and never sees an exception from the call itself.
        return suspendCancellableCoroutine { continuation->
            val params: MutableMap<String, Any> = mutableMapOf()
            params["request"] = request
            val type = object : TypeToken<ITResponse<Unit>>(){}.type
            var future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlService/checkQuota",
                    params,
                    type
                ), object: MethodCallback<ITResponse<Unit>>{
                // Failures become a normal ITResponse: an ITException keeps its own code, while
                // any other Exception, for example a plain RuntimeException, yields code -1, and
                // msg holds the exception message either way.
                override fun onError(e: Exception) {
                    val errorResp = ITResponse<Unit>()
                    if (e is ITException) {
                        errorResp.code = e.code
                    } else {
                        errorResp.code = -1
                    }
                    errorResp.msg = e.message
                    // Resuming a continuation that has already completed would throw, so the
                    // isActive check drops a second callback or one arriving after cancellation.
                    if (continuation.isActive) {
                        continuation.resume(errorResp)
                    }
                }

                override fun onSuccess(result: ITResponse<Unit>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

            })
            // When the awaiting coroutine is cancelled, the cancellation is passed on to the
            // Future from enqueue.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    /**
     * @see ExtractIdlService.delExtractionRecord
     */
    override suspend fun delExtractionRecord(request: DelExtractionRecordRequest):ITResponse<Unit> {
        // Same suspend pattern as checkQuota, returning an ITResponse<Unit> whose code tells
        // success from failure.
        return suspendCancellableCoroutine { continuation->
            val params: MutableMap<String, Any> = mutableMapOf()
            params["request"] = request
            val type = object : TypeToken<ITResponse<Unit>>(){}.type
            var future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlService/delExtractionRecord",
                    params,
                    type
                ), object: MethodCallback<ITResponse<Unit>>{
                override fun onError(e: Exception) {
                    val errorResp = ITResponse<Unit>()
                    if (e is ITException) {
                        errorResp.code = e.code
                    } else {
                        // A non-ITException has no code of its own, so -1 marks it apart from
                        // server-provided codes.
                        errorResp.code = -1
                    }
                    errorResp.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(errorResp)
                    }
                }

                override fun onSuccess(result: ITResponse<Unit>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

            })
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    /**
     * @see ExtractIdlService.getExtractionRecord
     */
    override suspend fun getExtractionRecord(request: GetExtractionRecordRequest):ITResponse<GetExtractionRecordResponse> {
        // Same suspend pattern; on error the returned response carries code and msg, and its
        // payload stays whatever a new ITResponse holds.
        return suspendCancellableCoroutine { continuation->
            val params: MutableMap<String, Any> = mutableMapOf()
            params["request"] = request
            val type = object : TypeToken<ITResponse<GetExtractionRecordResponse>>(){}.type
            var future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlService/getExtractionRecord",
                    params,
                    type
                ), object: MethodCallback<ITResponse<GetExtractionRecordResponse>>{
                override fun onError(e: Exception) {
                    val errorResp = ITResponse<GetExtractionRecordResponse>()
                    if (e is ITException) {
                        errorResp.code = e.code
                    } else {
                        errorResp.code = -1
                    }
                    errorResp.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(errorResp)
                    }
                }

                override fun onSuccess(result: ITResponse<GetExtractionRecordResponse>) {
                    // A successful reply is passed through unchanged, including any code the
                    // server put in it.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

            })
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    /**
     * @see ExtractIdlService.submitExtraction
     */
    override suspend fun submitExtraction(request: SubmitExtractionRequest):ITResponse<SubmitExtractionResponse> {
        // Same suspend pattern as the other three calls, for submitting an extraction.
        return suspendCancellableCoroutine { continuation->
            val params: MutableMap<String, Any> = mutableMapOf()
            params["request"] = request
            val type = object : TypeToken<ITResponse<SubmitExtractionResponse>>(){}.type
            var future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.content.idl.extract.service.ExtractIdlService/submitExtraction",
                    params,
                    type
                ), object: MethodCallback<ITResponse<SubmitExtractionResponse>>{
                override fun onError(e: Exception) {
                    val errorResp = ITResponse<SubmitExtractionResponse>()
                    if (e is ITException) {
                        errorResp.code = e.code
                    } else {
                        errorResp.code = -1
                    }
                    // msg may be null when the exception carries no message.
                    errorResp.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(errorResp)
                    }
                }

                override fun onSuccess(result: ITResponse<SubmitExtractionResponse>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

            })
            // Without this hook a cancelled caller would leave the enqueued request running to
            // completion.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

}
