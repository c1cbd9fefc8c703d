/*
 * Wraps each remote synthesis and translation call in a client that sends a named request and
 * delivers a typed response, either through a callback or by suspending. Each callback method puts
 * its request, if it takes one, into a parameter map. It builds the generic response type and
 * passes both, with a method path, to enqueue, returning the Future. Each suspend method calls its
 * callback twin and resumes with the result, or with a response built from the error, and cancels
 * that Future if the coroutine is cancelled. The companion gives out clients tied to an activity,
 * cached per activity, or to a fragment, new on each call.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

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
import fm.lizhi.ralrotec.content.idl.synthesis.request.CheckIfSynthesizedResponse
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetTranslationResultRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetTranslationResultResponse
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceResponse
import fm.lizhi.ralrotec.content.idl.synthesis.request.SubmitTranslationRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.SubmitTranslationResponse
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesisVoiceResponse
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.TranslateTextRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.TranslateTextResponse
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Each pair of overloads shares one method path, and the suspend form always routes through the
 * callback form. A change to a path, a parameter key or a response type therefore only has to be
 * made in the callback form.
 */
class SynthesisIdlServiceClient : ITClient, SynthesisIdlService {

    /**
     * Passes a null manager to the superclass; with(fragmentActivity) and with(fragment) never use
     * this constructor, since both always supply a manager.
     */
    constructor() : this(null)

    /**
     * This class declares no fields of its own, so whatever a client holds between calls lives in
     * ITClient.
     */
    constructor(manager: FragmentManager?) : super(manager)

    /**
     * Returns the Future from enqueue without waiting; the result or the error reaches the caller
     * later through callback.
     */
    override fun quickSynthesizeVoice(
        request: QuickSynthesizeVoiceRequest,
        callback: MethodCallback<ITResponse<QuickSynthesizeVoiceResponse>>
    ): Future {
        // A new map on every call, so concurrent calls on one cached client never share or
        // overwrite each other's parameters.
        val params:MutableMap<String, Any?> = mutableMapOf()
        // "request" is the only key sent, and every method here that takes a request uses this
        // same key.
        params["request"] = request
        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop, so
        // Requester receives ITResponse<QuickSynthesizeVoiceResponse> rather than a bare
        // ITResponse.
        val type: Type = object : TypeToken<ITResponse<QuickSynthesizeVoiceResponse>>() {}.type
        // The path is the service's qualified name, a slash and the method name; here it ends in
        // /quickSynthesizeVoice.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlService/quickSynthesizeVoice",
                params, type
            ), callback
        )
    }
    /**
     * Same shape as quickSynthesizeVoice, with the path ending in /submitTranslation; the returned
     * Future is what the suspend form cancels.
     */
    override fun submitTranslation(
        request: SubmitTranslationRequest,
        callback: MethodCallback<ITResponse<SubmitTranslationResponse>>
    ): Future {
        val params:MutableMap<String, Any?> = mutableMapOf()
        params["request"] = request
        val type: Type = object : TypeToken<ITResponse<SubmitTranslationResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlService/submitTranslation",
                params, type
            ), callback
        )
    }
    /**
     * Nothing here links this call to an earlier submitTranslation, so any pairing of the two
     * requests is up to the caller.
     */
    override fun getTranslationResult(
        request: GetTranslationResultRequest,
        callback: MethodCallback<ITResponse<GetTranslationResultResponse>>
    ): Future {
        val params:MutableMap<String, Any?> = mutableMapOf()
        params["request"] = request
        val type: Type = object : TypeToken<ITResponse<GetTranslationResultResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlService/getTranslationResult",
                params, type
            ), callback
        )
    }
    /**
     * Takes the same request type and returns the same response type as synthesizeVoiceV2; the two
     * differ only in the path, which ends in /synthesizeVoice here.
     */
    override fun synthesizeVoice(
        request: SynthesizeVoiceRequest,
        callback: MethodCallback<ITResponse<SynthesisVoiceResponse>>
    ): Future {
        val params:MutableMap<String, Any?> = mutableMapOf()
        params["request"] = request
        val type: Type = object : TypeToken<ITResponse<SynthesisVoiceResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlService/synthesizeVoice",
                params, type
            ), callback
        )
    }
    /**
     * Identical to synthesizeVoice except that the path ends in /synthesizeVoiceV2, so switching
     * between the two needs no change to request or response handling.
     */
    override fun synthesizeVoiceV2(
        request: SynthesizeVoiceRequest,
        callback: MethodCallback<ITResponse<SynthesisVoiceResponse>>
    ): Future {
        val params:MutableMap<String, Any?> = mutableMapOf()
        params["request"] = request
        val type: Type = object : TypeToken<ITResponse<SynthesisVoiceResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlService/synthesizeVoiceV2",
                params, type
            ), callback
        )
    }
    /**
     * Sends a TranslateTextRequest to the path ending in /translateText, with
     * TranslateTextResponse as the declared result type inside ITResponse.
     */
    override fun translateText(
        request: TranslateTextRequest,
        callback: MethodCallback<ITResponse<TranslateTextResponse>>
    ): Future {
        val params:MutableMap<String, Any?> = mutableMapOf()
        params["request"] = request
        val type: Type = object : TypeToken<ITResponse<TranslateTextResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlService/translateText",
                params, type
            ), callback
        )
    }
    /**
     * Sends a GetCreationCharacterInfoRequest to the path ending in /getCreationCharacterInfo and
     * returns at once with the Future.
     */
    override fun getCreationCharacterInfo(
        request: GetCreationCharacterInfoRequest,
        callback: MethodCallback<ITResponse<GetCreationCharacterInfoResponse>>
    ): Future {
        val params:MutableMap<String, Any?> = mutableMapOf()
        params["request"] = request
        val type: Type = object : TypeToken<ITResponse<GetCreationCharacterInfoResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlService/getCreationCharacterInfo",
                params, type
            ), callback
        )
    }
    /**
     * The only call that takes no request argument; only the callback is passed in.
     */
    override fun checkIfSynthesized(callback: MethodCallback<ITResponse<CheckIfSynthesizedResponse>>): Future {
        // Stays empty, so the Requester for /checkIfSynthesized carries a map with zero entries.
        val params:MutableMap<String, Any?> = mutableMapOf()
        val type: Type = object : TypeToken<ITResponse<CheckIfSynthesizedResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlService/checkIfSynthesized",
                params, type
            ), callback
        )
    }

    /**
     * A failed call does not throw here: both outcomes come back as an ITResponse, so callers
     * check code instead of catching an exception.
     */
    override suspend fun quickSynthesizeVoice(request: QuickSynthesizeVoiceRequest):ITResponse<QuickSynthesizeVoiceResponse> {
        // The block starts the request at once. The coroutine stays suspended until one of the
        // callbacks resumes it or it is cancelled.
        return suspendCancellableCoroutine<ITResponse<QuickSynthesizeVoiceResponse>> { continuation ->
            val future = quickSynthesizeVoice(
                request,
                object : MethodCallback<ITResponse<QuickSynthesizeVoiceResponse>> {
                    // Turns the exception into a response instead of resuming with an exception;
                    // only code and msg are set here.
                    override fun onError(e: Exception) {
                        val resp = ITResponse<QuickSynthesizeVoiceResponse>()
                        // An ITException keeps its own code. Any other exception, for example an
                        // IOException with message "timeout", gives code -1 and msg "timeout".
                        resp.code = if (e is ITException) e.code else -1
                        resp.msg = e.message
                        // isActive is false once the coroutine is cancelled or has already
                        // resumed; resuming it a second time would throw, so a late or repeated
                        // callback is dropped.
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    }

                    // The server's response is passed through unchanged, whatever code it carries.
                    override fun onSuccess(result: ITResponse<QuickSynthesizeVoiceResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            // Registered after the request is queued; cancelling the coroutine then passes the
            // cancellation on to that same Future.
            continuation.invokeOnCancellation { future.cancel()}
        }
    }
    /**
     * Bridges submitTranslation the same way as quickSynthesizeVoice: the callback form's Future
     * is kept so that cancellation can reach it.
     */
    override suspend fun submitTranslation(request: SubmitTranslationRequest):ITResponse<SubmitTranslationResponse> {
        return suspendCancellableCoroutine<ITResponse<SubmitTranslationResponse>> { continuation ->
            val future = submitTranslation(
                request,
                object : MethodCallback<ITResponse<SubmitTranslationResponse>> {
                    override fun onError(e: Exception) {
                        val resp = ITResponse<SubmitTranslationResponse>()
                        // Code -1 marks a failure that did not come as an ITException.
                        resp.code = if (e is ITException) e.code else -1
                        resp.msg = e.message
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    }

                    override fun onSuccess(result: ITResponse<SubmitTranslationResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            continuation.invokeOnCancellation { future.cancel()}
        }
    }
    /**
     * Suspending twin of getTranslationResult; the error response keeps the exception's message as
     * msg.
     */
    override suspend fun getTranslationResult(request: GetTranslationResultRequest):ITResponse<GetTranslationResultResponse> {
        return suspendCancellableCoroutine<ITResponse<GetTranslationResultResponse>> { continuation ->
            val future = getTranslationResult(
                request,
                object : MethodCallback<ITResponse<GetTranslationResultResponse>> {
                    override fun onError(e: Exception) {
                        val resp = ITResponse<GetTranslationResultResponse>()
                        resp.code = if (e is ITException) e.code else -1
                        resp.msg = e.message
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    }

                    override fun onSuccess(result: ITResponse<GetTranslationResultResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            continuation.invokeOnCancellation { future.cancel()}
        }
    }
    /**
     * Suspending twin of synthesizeVoice; it calls the callback overload by name, so it reaches
     * /synthesizeVoice and not the V2 path.
     */
    override suspend fun synthesizeVoice(request: SynthesizeVoiceRequest):ITResponse<SynthesisVoiceResponse> {
        return suspendCancellableCoroutine<ITResponse<SynthesisVoiceResponse>> { continuation ->
            val future = synthesizeVoice(
                request,
                object : MethodCallback<ITResponse<SynthesisVoiceResponse>> {
                    override fun onError(e: Exception) {
                        val resp = ITResponse<SynthesisVoiceResponse>()
                        resp.code = if (e is ITException) e.code else -1
                        resp.msg = e.message
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    }

                    override fun onSuccess(result: ITResponse<SynthesisVoiceResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            continuation.invokeOnCancellation { future.cancel()}
        }
    }
    /**
     * Same bridging, but through synthesizeVoiceV2, so the request goes to the V2 path even though
     * both share SynthesisVoiceResponse.
     */
    override suspend fun synthesizeVoiceV2(request: SynthesizeVoiceRequest):ITResponse<SynthesisVoiceResponse> {
        return suspendCancellableCoroutine<ITResponse<SynthesisVoiceResponse>> { continuation ->
            val future = synthesizeVoiceV2(
                request,
                object : MethodCallback<ITResponse<SynthesisVoiceResponse>> {
                    override fun onError(e: Exception) {
                        val resp = ITResponse<SynthesisVoiceResponse>()
                        resp.code = if (e is ITException) e.code else -1
                        resp.msg = e.message
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    }

                    override fun onSuccess(result: ITResponse<SynthesisVoiceResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            continuation.invokeOnCancellation { future.cancel()}
        }
    }
    /**
     * Suspending twin of translateText; cancelling the caller's coroutine cancels the queued
     * request through invokeOnCancellation.
     */
    override suspend fun translateText(request: TranslateTextRequest):ITResponse<TranslateTextResponse> {
        return suspendCancellableCoroutine<ITResponse<TranslateTextResponse>> { continuation ->
            val future = translateText(
                request,
                object : MethodCallback<ITResponse<TranslateTextResponse>> {
                    override fun onError(e: Exception) {
                        val resp = ITResponse<TranslateTextResponse>()
                        resp.code = if (e is ITException) e.code else -1
                        resp.msg = e.message
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    }

                    override fun onSuccess(result: ITResponse<TranslateTextResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            continuation.invokeOnCancellation { future.cancel()}
        }
    }
    /**
     * Suspending twin of getCreationCharacterInfo, built the same way as the other suspend
     * methods.
     */
    override suspend fun getCreationCharacterInfo(request: GetCreationCharacterInfoRequest):ITResponse<GetCreationCharacterInfoResponse> {
        return suspendCancellableCoroutine<ITResponse<GetCreationCharacterInfoResponse>> { continuation ->
            val future = getCreationCharacterInfo(
                request,
                object : MethodCallback<ITResponse<GetCreationCharacterInfoResponse>> {
                    override fun onError(e: Exception) {
                        val resp = ITResponse<GetCreationCharacterInfoResponse>()
                        resp.code = if (e is ITException) e.code else -1
                        resp.msg = e.message
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    }

                    override fun onSuccess(result: ITResponse<GetCreationCharacterInfoResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            continuation.invokeOnCancellation { future.cancel()}
        }
    }
    /**
     * No request to pass on, so the callback object is the only argument to the callback form.
     */
    override suspend fun checkIfSynthesized():ITResponse<CheckIfSynthesizedResponse> {
        return suspendCancellableCoroutine<ITResponse<CheckIfSynthesizedResponse>> { continuation ->
            val future = checkIfSynthesized(
                object : MethodCallback<ITResponse<CheckIfSynthesizedResponse>> {
                    override fun onError(e: Exception) {
                        val resp = ITResponse<CheckIfSynthesizedResponse>()
                        resp.code = if (e is ITException) e.code else -1
                        resp.msg = e.message
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    }

                    override fun onSuccess(result: ITResponse<CheckIfSynthesizedResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            continuation.invokeOnCancellation { future.cancel()}
        }
    }

    /**
     * Entry points for getting clients; getInstance is private, so the with overloads are how code
     * outside this class reaches it.
     */
    companion object {

        // One client per context, created lazily and cached in the shared client map.
        private fun getInstance(context: Context?, manager: FragmentManager): SynthesisIdlServiceClient {
            // The outer check skips the lock once a client exists for this context. The inner
            // check under the lock stops two threads that both saw null from each creating a
            // client.
            if (clientMap.get(context) == null) {
                // Locks on this class object, so all getInstance calls for this client type run
                // one at a time here, whatever the context.
                synchronized(SynthesisIdlServiceClient::class.java) {
                    if (clientMap.get(context) == null) {
                        // manager is only used when the entry is first created; a later call with
                        // the same context gets the cached client even if it passes a different
                        // manager.
                        clientMap.put(context, SynthesisIdlServiceClient(manager))
                    }
                }
            }
            // Other client types store entries under the same context keys; when one holds this
            // context, a new client of this type is returned uncached.
            return clientMap[context] as? SynthesisIdlServiceClient ?: SynthesisIdlServiceClient(manager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): SynthesisIdlServiceClient {
            // The activity is the cache key and its supportFragmentManager is the manager, so
            // repeated calls for one activity normally return the same client.
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        /**
         * Unlike the activity overload, this one skips getInstance and the cache.
         */
        @JvmStatic
        fun with(fragment: Fragment): SynthesisIdlServiceClient {
            // Builds a new client on the fragment's childFragmentManager on every call, so callers
            // who need the same instance again must keep the one returned.
            return SynthesisIdlServiceClient(fragment.childFragmentManager)
        }

    }

}
