/*
 * Calls the remote getUserH5Token method through the ITClient base, either with a callback or as a
 * suspending call. Both paths put the request in a one-entry map under "request", build the full
 * generic response type with a Gson TypeToken, and pass a Requester naming service and method to
 * enqueue. The suspending form wraps the callback in a coroutine, turns failures into a response
 * object instead of throwing, and cancels the returned Future if the coroutine is cancelled. The
 * companion reuses a cached client per activity, while each fragment call builds a new one.
 */
package fm.lizhi.ralrotec.user.idl.user.service

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester

import fm.lizhi.ralrotec.user.idl.user.request.GetUserH5TokenRequest
import fm.lizhi.ralrotec.user.idl.user.response.GetUserH5TokenResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class H5TokenIdlServiceClient(manager: FragmentManager?) : ITClient(manager), H5TokenIdlService {

    constructor() : this(null)

    override fun getUserH5Token(
        request: GetUserH5TokenRequest,
        callback: MethodCallback<ITResponse<GetUserH5TokenResponse?>>
    ): Future {
        val map = LinkedHashMap<String, Any>().apply {
            put("request",request)
        }
        // The anonymous TypeToken subclass keeps the generic argument at runtime, which erasure
        // would otherwise drop.
        val type = object : TypeToken<ITResponse<GetUserH5TokenResponse?>>(){}.type
        return enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.H5TokenIdlService/getUserH5Token",map,type),callback)
    }

    override suspend fun getUserH5Token(request: GetUserH5TokenRequest): ITResponse<GetUserH5TokenResponse?> {
        return suspendCancellableCoroutine { continuation ->
            val map = LinkedHashMap<String, Any>().apply {
                put("request",request)
            }
            val type = object : TypeToken<ITResponse<GetUserH5TokenResponse?>>(){}.type
            val future = enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.H5TokenIdlService/getUserH5Token",map,type),object :MethodCallback<ITResponse<GetUserH5TokenResponse?>>{
                override fun onSuccess(result: ITResponse<GetUserH5TokenResponse?>) {
                    // Resuming only while active avoids resuming a continuation that was already
                    // cancelled.
                    if (continuation.isActive){
                        continuation.resume(result)
                    }
                }

                override fun onError(ex: Exception) {
                    val response: ITResponse<GetUserH5TokenResponse?> = ITResponse()
                    // Failures are returned rather than thrown: an ITException keeps its own code,
                    // and any other exception gets -1. For example, a timeout that is not an
                    // ITException yields code -1 with the exception's message.
                    response.code = if (ex is ITException) {
                        ex.code
                    } else {
                        -1
                    }
                    response.msg = ex.message
                    if (continuation.isActive){
                        continuation.resume(response)
                    }
                }

            })
            // Cancelling the coroutine also cancels the queued request through its Future.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    companion object {
        // One client per context, created lazily and cached in clientMap
        private fun getInstance(context: Context?, manager: FragmentManager?): H5TokenIdlServiceClient {
            clientMap[context] ?: synchronized(
                H5TokenIdlServiceClient::class
            ) {
                clientMap[context] ?: clientMap.put(context, H5TokenIdlServiceClient(manager))
            }
            // If the lookup still finds no client of this type, a new one is returned without
            // being cached.
            return clientMap[context] as? H5TokenIdlServiceClient ?: H5TokenIdlServiceClient(manager)
        }

        @JvmStatic
        fun with(activity: FragmentActivity): H5TokenIdlServiceClient {
            val manager = activity.supportFragmentManager
            return getInstance(activity, manager)
        }

        @JvmStatic
        fun with(fragment: Fragment): H5TokenIdlServiceClient {
            // Creates a new client on every call, without using the cache.
            return H5TokenIdlServiceClient(fragment.childFragmentManager)
        }
    }
}
