/*
 * Client-side calls for two remote order operations, getPayToken and placeOrder, each offered as a
 * callback method and as a suspend function. Every call builds a parameter map keyed by argument
 * name, a Gson runtime type for the expected ITResponse, and a Requester naming the remote method.
 * It then hands them to enqueue, inherited from ITClient. The suspend forms wrap that same
 * callback path in a cancellable coroutine: errors come back as a response carrying a code instead
 * of being thrown, and cancelling the coroutine cancels the returned Future. The companion's
 * with() factories reuse one client per activity but build a new one per fragment.
 */
package fm.lizhi.ralrotec.trade.idl.order.service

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

import fm.lizhi.ralrotec.trade.idl.order.request.PlaceOrderRequest
import fm.lizhi.ralrotec.trade.idl.order.response.PayTokenResponse
import fm.lizhi.ralrotec.trade.idl.order.response.PlaceOrderResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The FragmentManager is passed straight to ITClient; it may be null.
 */
class TradeOrderIdlServiceClient(manager: FragmentManager?) : ITClient(manager),
    TradeOrderIdlService {
    /**
     * Builds a client with no FragmentManager.
     */
    constructor() : this(null)

    override fun getPayToken(
        payAppId: Long,
        callback: MethodCallback<ITResponse<PayTokenResponse>>
    ): Future {
        val params: MutableMap<String, Any> = mutableMapOf()
        // The key is the argument name, and the map becomes the Requester's parameters.
        params["payAppId"] = payAppId
        // The anonymous TypeToken subclass keeps the full generic type
        // ITResponse<PayTokenResponse> at runtime, which plain erasure would lose.
        val type = object : TypeToken<ITResponse<PayTokenResponse>>() {}.type
        // The path is the qualified service name, then a slash, then the method name.
        val requester =
            Requester("fm.lizhi.ralrotec.trade.idl.order.service.TradeOrderIdlService/getPayToken", params, type)
        // The returned Future is the caller's handle for cancelling the call.
        return enqueue(requester, callback)
    }

    override fun placeOrder(
        request: PlaceOrderRequest,
        callback: MethodCallback<ITResponse<PlaceOrderResponse>>
    ): Future {
        // Same steps as getPayToken, with the whole request object under the single key "request".
        val params: MutableMap<String, Any> = mutableMapOf()
        params["request"] = request
        val type = object : TypeToken<ITResponse<PlaceOrderResponse>>() {}.type
        val requester =
            Requester("fm.lizhi.ralrotec.trade.idl.order.service.TradeOrderIdlService/placeOrder", params, type)
        return enqueue(requester, callback)
    }

    /**
     * Returns a response on failure too, so callers must check the code rather than catch.
     */
    override suspend fun getPayToken(payAppId: Long): ITResponse<PayTokenResponse> =
        suspendCancellableCoroutine { cont ->
            val params: MutableMap<String, Any> = mutableMapOf()
            params["payAppId"] = payAppId
            val type = object : TypeToken<ITResponse<PayTokenResponse>>() {}.type
            val requester =
                Requester("fm.lizhi.ralrotec.trade.idl.order.service.TradeOrderIdlService/getPayToken", params, type)
            val future = enqueue(requester, object : MethodCallback<ITResponse<PayTokenResponse>> {
                override fun onSuccess(result: ITResponse<PayTokenResponse>) {
                    // Guards against resuming a continuation that was already cancelled, since
                    // resuming it twice would throw.
                    if (cont.isActive) {
                        cont.resume(result)
                    }
                }

                override fun onError(exception: Exception) {
                    val response = ITResponse<PayTokenResponse>()
                    // For example, an ITException with code 500 yields code 500, while any other
                    // exception, such as an IOException, yields -1; msg may be null.
                    if (exception is ITException) {
                        response.code = exception.code
                    } else {
                        response.code = -1
                    }
                    response.msg = exception.message
                    if (cont.isActive) {
                        cont.resume(response)
                    }
                }
            })
            // Ties the lifetime of the network call to the coroutine.
            cont.invokeOnCancellation {
                future.cancel()
            }
        }

    /**
     * Mirrors the suspend getPayToken, including the -1 code for non-ITException errors.
     */
    override suspend fun placeOrder(request: PlaceOrderRequest): ITResponse<PlaceOrderResponse> =
        suspendCancellableCoroutine { cont ->
            val params: MutableMap<String, Any> = mutableMapOf()
            params["request"] = request
            val type = object : TypeToken<ITResponse<PlaceOrderResponse>>() {}.type
            val requester =
                Requester("fm.lizhi.ralrotec.trade.idl.order.service.TradeOrderIdlService/placeOrder", params, type)
            val future = enqueue(requester, object : MethodCallback<ITResponse<PlaceOrderResponse>> {
                override fun onSuccess(result: ITResponse<PlaceOrderResponse>) {
                    if (cont.isActive) {
                        cont.resume(result)
                    }
                }

                override fun onError(exception: Exception) {
                    val response = ITResponse<PlaceOrderResponse>()
                    if (exception is ITException) {
                        response.code = exception.code
                    } else {
                        response.code = -1
                    }
                    response.msg = exception.message
                    if (cont.isActive) {
                        cont.resume(response)
                    }
                }
            })
            cont.invokeOnCancellation {
                future.cancel()
            }
        }

    companion object {
        private fun getInstance(context: Context?, manager: FragmentManager): TradeOrderIdlServiceClient {
            // Double-checked lookup keyed by context, so concurrent first calls for one activity
            // create a single client.
            if (clientMap[context] == null) {
                synchronized(TradeOrderIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = TradeOrderIdlServiceClient(manager)
                    }
                }
            }
            // If the cached entry is not this client type, a fresh client is returned but not
            // cached.
            return clientMap[context] as? TradeOrderIdlServiceClient ?: TradeOrderIdlServiceClient(manager)
        }

        @JvmStatic
        fun with(activity: FragmentActivity): TradeOrderIdlServiceClient {
            return getInstance(activity, activity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): TradeOrderIdlServiceClient {
            // Not cached: each call builds a new client bound to the fragment's child
            // FragmentManager.
            return TradeOrderIdlServiceClient(fragment.childFragmentManager)
        }
    }
}
