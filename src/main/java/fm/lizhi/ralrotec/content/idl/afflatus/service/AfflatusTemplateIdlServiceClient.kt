/*
 * Sends five remote service operations by turning each into a request with a fixed method path, a
 * one-entry map holding the request object, and a response type, then hands it to enqueue along
 * with a callback. Each operation comes in two forms: a callback form that returns a Future, and a
 * suspend form built on top of it. The suspend form waits in a cancellable coroutine, turns
 * failures into a response carrying an error code instead of throwing, and cancels the Future if
 * the coroutine is cancelled. The companion hands out one cached client per activity, or a fresh
 * client per fragment.
 */
package fm.lizhi.ralrotec.content.idl.afflatus.service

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

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusCancelCollectRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusDoCollectRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGenShareUrlRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGenShareUrlResponse
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The fragment manager is passed straight to ITClient; with no argument the client is built with
 * null.
 */
class AfflatusTemplateIdlServiceClient constructor(
    fragmentManager: FragmentManager? = null
) : ITClient(fragmentManager),
    AfflatusTemplateIdlService {
    /**
     * Callback form: the callback reports the outcome, and the returned Future lets the caller
     * cancel the call.
     */
    override fun cancelCollect(
        request: AfflatusCancelCollectRequest,
        callback: MethodCallback<ITResponse<Unit>>
    ): Future {
        // The map key "request" is the only entry, so the request object is sent as a single named
        // parameter under the method path.
        val entity = mutableMapOf<String, Any>().also {
            it["request"] = request
        }
        // The anonymous TypeToken subclass keeps the full generic type ITResponse<Unit> at
        // runtime, which a plain class literal would lose to erasure.
        val future = enqueue(Requester("fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlService/cancelCollect",entity,object :
            TypeToken<ITResponse<Unit>>() {}.type), callback)
        return future
    }

    /**
     * Same shape as cancelCollect; only the method path and request type differ.
     */
    override fun doCollect(
        request: AfflatusDoCollectRequest,
        callback: MethodCallback<ITResponse<Unit>>
    ): Future {
        val entity = mutableMapOf<String, Any>().also {
            it["request"] = request
        }
        val future = enqueue(Requester("fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlService/doCollect",entity,object :
            TypeToken<ITResponse<Unit>>() {}.type), callback)
        return future
    }

    /**
     * Unlike the collect calls, the response type here carries a payload.
     */
    override fun genShareUrl(
        request: AfflatusGenShareUrlRequest,
        callback: MethodCallback<ITResponse<AfflatusGenShareUrlResponse>>
    ): Future {
        val entity = mutableMapOf<String, Any>().also {
            it["request"] = request
        }
        // The method path is the service name, a slash, then the operation name; the path and the
        // response type must match the operation.
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlService/genShareUrl",
                entity,
                object : TypeToken<ITResponse<AfflatusGenShareUrlResponse>>() {}.type
            ), callback
        )
        return future
    }

    /**
     * Same pattern as genShareUrl, with AfflatusGetByTagResponse as the payload type.
     */
    override fun getByTag(
        request: AfflatusGetByTagRequest,
        callback: MethodCallback<ITResponse<AfflatusGetByTagResponse>>
    ): Future {
        val entity = mutableMapOf<String, Any>().also {
            it["request"] = request
        }
        val future = enqueue(Requester("fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlService/getByTag",entity,object :
            TypeToken<ITResponse<AfflatusGetByTagResponse>>() {}.type), callback)
        return future
    }

    /**
     * Same pattern again; the path ends in getHomeSelectedData.
     */
    override fun getHomeSelectedData(
        request: AfflatusGetHomeSelectedDataRequest,
        callback: MethodCallback<ITResponse<AfflatusGetHomeSelectedDataResponse>>
    ): Future {
        val entity = mutableMapOf<String, Any>().also {
            it["request"] = request
        }
        val future = enqueue(Requester("fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlService/getHomeSelectedData",entity,object :
            TypeToken<ITResponse<AfflatusGetHomeSelectedDataResponse>>() {}.type), callback)
        return future
    }

    /**
     * Suspend form: it never throws for a failed call. Callers must check result.code, because
     * errors come back as an ITResponse and not as an exception.
     */
    override suspend fun cancelCollect(request: AfflatusCancelCollectRequest): ITResponse<Unit> =
        suspendCancellableCoroutine {
            val callback = object : MethodCallback<ITResponse<Unit>> {
                override fun onError(e: Exception) {
                    val result = ITResponse<Unit>()
                    // An ITException keeps its own code, for example code 5 stays 5. Any other
                    // exception, such as an IllegalStateException, becomes -1. The message is
                    // copied either way and may be null.
                    if (e is ITException) {
                        result.code = e.code
                    } else {
                        result.code = -1
                    }
                    result.msg = e.message
                    // The isActive check skips resuming once the coroutine is cancelled or already
                    // resumed, so a late or repeated callback does not resume it twice.
                    if(it.isActive) {
                        it.resume(result)
                    }
                }

                // A successful response is passed through unchanged, whatever code it carries.
                override fun onSuccess(result: ITResponse<Unit>) {
                    if(it.isActive) {
                        it.resume(result)
                    }
                }
            }
            // This calls the callback overload; overload resolution picks it because two arguments
            // are given, so the suspend form does not call itself.
            val future = cancelCollect(request, callback)
            // Cancelling the waiting coroutine cancels the request's Future, so a cancelled caller
            // does not leave the call running.
            it.invokeOnCancellation {
                future.cancel()
            }
        }

    /**
     * Same wrapper as the suspend cancelCollect; only the wrapped operation differs.
     */
    override suspend fun doCollect(request: AfflatusDoCollectRequest): ITResponse<Unit> =
        suspendCancellableCoroutine {
            val callback = object : MethodCallback<ITResponse<Unit>> {
                override fun onError(e: Exception) {
                    val result = ITResponse<Unit>()
                    if (e is ITException) {
                        result.code = e.code
                    } else {
                        result.code = -1
                    }
                    result.msg = e.message
                    if(it.isActive) {
                        it.resume(result)
                    }
                }

                override fun onSuccess(result: ITResponse<Unit>) {
                    if(it.isActive) {
                        it.resume(result)
                    }
                }
            }
            val future = doCollect(request, callback)
            it.invokeOnCancellation {
                future.cancel()
            }
        }

    /**
     * Same wrapper, with a typed payload in the response.
     */
    override suspend fun genShareUrl(request: AfflatusGenShareUrlRequest): ITResponse<AfflatusGenShareUrlResponse> =
        suspendCancellableCoroutine {
            val callback = object : MethodCallback<ITResponse<AfflatusGenShareUrlResponse>> {
                override fun onError(e: Exception) {
                    val result = ITResponse<AfflatusGenShareUrlResponse>()
                    if (e is ITException) {
                        result.code = e.code
                    } else {
                        result.code = -1
                    }
                    result.msg = e.message
                    if(it.isActive) {
                        it.resume(result)
                    }
                }

                override fun onSuccess(result: ITResponse<AfflatusGenShareUrlResponse>) {
                    if(it.isActive) {
                        it.resume(result)
                    }
                }
            }
            val future = genShareUrl(request, callback)
            it.invokeOnCancellation {
                future.cancel()
            }
        }

    /**
     * Same wrapper around the callback getByTag.
     */
    override suspend fun getByTag(request: AfflatusGetByTagRequest): ITResponse<AfflatusGetByTagResponse> =
        suspendCancellableCoroutine {
            val callback = object : MethodCallback<ITResponse<AfflatusGetByTagResponse>> {
                override fun onError(e: Exception) {
                    val result = ITResponse<AfflatusGetByTagResponse>()
                    if (e is ITException) {
                        result.code = e.code
                    } else {
                        result.code = -1
                    }
                    result.msg = e.message
                    if(it.isActive) {
                        it.resume(result)
                    }
                }

                override fun onSuccess(result: ITResponse<AfflatusGetByTagResponse>) {
                    if(it.isActive) {
                        it.resume(result)
                    }
                }
            }
            val future = getByTag(request, callback)
            it.invokeOnCancellation {
                future.cancel()
            }
        }

    /**
     * Same wrapper around the callback getHomeSelectedData.
     */
    override suspend fun getHomeSelectedData(request: AfflatusGetHomeSelectedDataRequest): ITResponse<AfflatusGetHomeSelectedDataResponse> =
        suspendCancellableCoroutine {
            val callback = object : MethodCallback<ITResponse<AfflatusGetHomeSelectedDataResponse>> {
                override fun onError(e: Exception) {
                    val result = ITResponse<AfflatusGetHomeSelectedDataResponse>()
                    if (e is ITException) {
                        result.code = e.code
                    } else {
                        result.code = -1
                    }
                    result.msg = e.message
                    if(it.isActive) {
                        it.resume(result)
                    }
                }

                override fun onSuccess(result: ITResponse<AfflatusGetHomeSelectedDataResponse>) {
                    if(it.isActive) {
                        it.resume(result)
                    }
                }
            }
            val future = getHomeSelectedData(request, callback)
            it.invokeOnCancellation {
                future.cancel()
            }
        }

    /**
     * Factory entry points; the constructor stays public, but these tie a client to an activity or
     * fragment.
     */
    companion object {
        /**
         * Cached per activity: repeated calls with the same activity return the same client, built
         * with that activity's supportFragmentManager.
         */
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): AfflatusTemplateIdlServiceClient =
            getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)

        /**
         * Not cached: every call builds a new client on the fragment's childFragmentManager, so
         * two calls give two separate clients.
         */
        @JvmStatic
        fun with(fragment: Fragment): AfflatusTemplateIdlServiceClient =
            AfflatusTemplateIdlServiceClient(fragment.childFragmentManager)

        // one client per context, created lazily under a class-wide lock
        private fun getInstance(context: Context?, fragmentManager: FragmentManager): AfflatusTemplateIdlServiceClient {
            // The first check reads the map without locking, so a lookup that finds an existing
            // entry skips the lock.
            if (clientMap[context] == null) {
                synchronized(AfflatusTemplateIdlServiceClient::class.java) {
                    // The second check runs under the class lock, so two callers racing past the
                    // first check cannot both create and store a client.
                    if (clientMap[context] == null) {
                        // Only the fragment manager from the first call for a context is kept.
                        // Later callers with the same context reuse that client and its fragment
                        // manager.
                        clientMap[context] = AfflatusTemplateIdlServiceClient(fragmentManager)
                    }
                }
            }
            // The shared map is keyed by context alone; when another client type holds this
            // context's entry, a new client of this type is returned uncached.
            return clientMap[context] as? AfflatusTemplateIdlServiceClient ?: AfflatusTemplateIdlServiceClient(fragmentManager)
        }
    }
}
