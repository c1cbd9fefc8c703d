/*
 * Exposes two remote calls that take no arguments. Each has a callback form, which builds a
 * request and hands it to the inherited enqueue, and a suspend form that wraps the callback form.
 * The suspend forms turn any error into a response object carrying a code and message, so callers
 * get a result either way. Cancelling the coroutine cancels the pending Future. Activities share
 * one cached client per context, while fragments get a fresh client bound to their child fragment
 * manager.
 */
package fm.lizhi.ralrotec.vip.idl.vip.service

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
import fm.lizhi.ralrotec.vip.idl.vip.response.GetUserVipDetailResponse
import fm.lizhi.ralrotec.vip.idl.vip.response.GetVipHomeInfoResponse
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.LinkedHashMap

/**
 * 用户 VIP
 */
class UserVipStateIdlServiceClient(manager: FragmentManager? = null) : ITClient(manager), UserVipStateIdlService {
    companion object {
        /**
         * Double-checked lookup in clientMap keyed by context. The unlocked check skips locking
         * once a client exists, and the second check inside the lock stops two threads from both
         * creating one.
         */
        private fun getInstance(context: Context?, manager: FragmentManager): UserVipStateIdlServiceClient {
            if (clientMap[context] == null) {
                synchronized(UserVipStateIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = UserVipStateIdlServiceClient(manager)
                    }
                }
            }
            // If the map yields null or a value of another type, a new client is returned without
            // being stored.
            return clientMap[context] as? UserVipStateIdlServiceClient ?: UserVipStateIdlServiceClient(manager)
        }

        /**
         * Reuses the cached client for this activity; its support fragment manager reaches the
         * constructor only when the client is first created.
         */
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): UserVipStateIdlServiceClient {
            val supportFragmentManager = fragmentActivity.supportFragmentManager
            return getInstance(fragmentActivity, supportFragmentManager)
        }

        /**
         * Builds a new client on every call, and nothing is cached for fragments.
         */
        @JvmStatic
        fun with(fragment: Fragment): UserVipStateIdlServiceClient {
            return UserVipStateIdlServiceClient(fragment.childFragmentManager)
        }
    }

    override suspend fun getUserVipDetail(): ITResponse<GetUserVipDetailResponse> = suspendCancellableCoroutine { continuation ->
        val futureRef = Ref.ObjectRef<Future>()
        // The Future is stored before the cancel handler is registered, so that handler always
        // finds it set.
        futureRef.element = getUserVipDetail(object : MethodCallback<ITResponse<GetUserVipDetailResponse>> {
            override fun onError(e: Exception) {
                val errorResponse = ITResponse<GetUserVipDetailResponse>().apply {
                    // Any exception other than ITException gets code -1 and keeps its own message.
                    code = if (e is ITException) e.code else -1
                    msg = e.message
                }
                // A callback that arrives after cancellation is dropped instead of resuming a
                // finished continuation.
                if (continuation.isActive) {
                    continuation.resume(errorResponse)
                }
            }

            override fun onSuccess(result: ITResponse<GetUserVipDetailResponse>) {
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            }
        })
        // Cancelling the coroutine cancels the underlying request.
        continuation.invokeOnCancellation {
            futureRef.element.cancel()
        }
    }

    override fun getUserVipDetail(callback: MethodCallback<ITResponse<GetUserVipDetailResponse>>): Future {
        // No parameters are sent, but the empty map is still passed to Requester.
        val parameters: Map<String, Any> = LinkedHashMap()
        // An anonymous TypeToken subclass keeps the full generic type, which a plain class literal
        // would lose to erasure, so the reply is parsed as ITResponse of the detail type.
        val type = object : TypeToken<ITResponse<GetUserVipDetailResponse>>() {}.type
        // The request name joins the service interface name and the method name with a slash.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.vip.idl.vip.service.UserVipStateIdlService/getUserVipDetail",
                parameters,
                type
            ), callback
        )
    }

    /**
     * Same wrapping as getUserVipDetail, applied to the home-info call.
     */
    override suspend fun getVipHomeInfo(): ITResponse<GetVipHomeInfoResponse> = suspendCancellableCoroutine { continuation ->
        val futureRef = Ref.ObjectRef<Future>()
        futureRef.element = getVipHomeInfo(object : MethodCallback<ITResponse<GetVipHomeInfoResponse>> {
            override fun onError(e: Exception) {
                val errorResponse = ITResponse<GetVipHomeInfoResponse>().apply {
                    code = if (e is ITException) e.code else -1
                    msg = e.message
                }
                if (continuation.isActive) {
                    continuation.resume(errorResponse)
                }
            }

            override fun onSuccess(result: ITResponse<GetVipHomeInfoResponse>) {
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            }
        })
        continuation.invokeOnCancellation {
            futureRef.element.cancel()
        }
    }

    /**
     * Same request shape as getUserVipDetail, differing only in method name and response type.
     */
    override fun getVipHomeInfo(callback: MethodCallback<ITResponse<GetVipHomeInfoResponse>>): Future {
        val parameters: Map<String, Any> = LinkedHashMap()
        val type = object : TypeToken<ITResponse<GetVipHomeInfoResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.vip.idl.vip.service.UserVipStateIdlService/getVipHomeInfo",
                parameters,
                type
            ), callback
        )
    }
}
