/*
 * Turns the cancelSubscription and resumeSubscription calls into Requester objects and hands them
 * to the inherited enqueue. Each call comes in two forms: one takes a callback and returns a
 * Future, and one is a suspend function. The suspend forms wrap the same enqueue path in a
 * cancellable coroutine, so failures come back as an ITResponse instead of an exception. The
 * companion builds clients tied to an activity's or a fragment's FragmentManager.
 */
package fm.lizhi.ralrotec.trade.idl.subscription.service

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

import fm.lizhi.ralrotec.trade.idl.subscription.request.ResumeSubscriptionRequest

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class SubscriptionIdlServiceClient(manager: FragmentManager?) : SubscriptionIdlService, ITClient(manager) {
    constructor() : this(null)

    override fun cancelSubscription(callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = linkedMapOf<String, Any>()
        // The anonymous TypeToken subclass keeps the generic ITResponse<Unit> type at runtime, so
        // the reply can be read back as that type. Cancel takes no arguments, so the parameter map
        // is sent empty.
        val requester = Requester("fm.lizhi.ralrotec.trade.idl.subscription.service.SubscriptionIdlService/cancelSubscription", parameters, object : TypeToken<ITResponse<Unit>>() {}.type)
        return enqueue(requester, callback)
    }

    override fun resumeSubscription(request: ResumeSubscriptionRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = linkedMapOf<String, Any>()
        // The request object is sent under the key "request", the only entry in the map.
        parameters["request"] = request
        val requester = Requester("fm.lizhi.ralrotec.trade.idl.subscription.service.SubscriptionIdlService/resumeSubscription", parameters, object : TypeToken<ITResponse<Unit>>() {}.type)
        return enqueue(requester, callback)
    }

    override suspend fun cancelSubscription(): ITResponse<Unit> =
        suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
            val parameters = linkedMapOf<String, Any>()
            val requester = Requester("fm.lizhi.ralrotec.trade.idl.subscription.service.SubscriptionIdlService/cancelSubscription", parameters, object : TypeToken<ITResponse<Unit>>() {}.type)
            val future = enqueue(requester, object : MethodCallback<ITResponse<Unit>> {
                override fun onSuccess(result: ITResponse<Unit>) {
                    // The isActive check keeps a late callback from resuming a continuation that
                    // was already cancelled or is no longer waiting.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

                override fun onError(e: Exception) {
                    // Errors never reach the caller as exceptions. They become a response whose
                    // code is the ITException code, or -1 for any other exception type, with the
                    // exception message as msg.
                    val response = ITResponse<Unit>()
                    response.code = (e as? ITException)?.code ?: -1
                    response.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }

            })
            // Cancelling the coroutine also cancels the enqueued call through the Future that
            // enqueue returned.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }

    /**
     * Follows the same flow as the suspend cancelSubscription, with the request placed under
     * "request".
     */
    override suspend fun resumeSubscription(request: ResumeSubscriptionRequest): ITResponse<Unit> =
        suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
            val parameters = linkedMapOf<String, Any>()
            parameters["request"] = request
            val requester = Requester("fm.lizhi.ralrotec.trade.idl.subscription.service.SubscriptionIdlService/resumeSubscription", parameters, object : TypeToken<ITResponse<Unit>>() {}.type)
            val future = enqueue(requester, object : MethodCallback<ITResponse<Unit>> {
                override fun onSuccess(result: ITResponse<Unit>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

                override fun onError(e: Exception) {
                    val response = ITResponse<Unit>()
                    response.code = (e as? ITException)?.code ?: -1
                    response.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }

            })
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }

    companion object {
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): SubscriptionIdlServiceClient {
            // Activity clients are shared per activity: the activity itself is the key into
            // clientMap.
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): SubscriptionIdlServiceClient {
            // Fragment clients are not cached, so each call builds a new client on the fragment's
            // child FragmentManager.
            return SubscriptionIdlServiceClient(fragment.childFragmentManager)
        }

        private fun getInstance(context: Context?, manager: FragmentManager): SubscriptionIdlServiceClient {
            // Double-checked lookup: the class lock is taken only when no client is stored for
            // this context. The second check inside the lock stops two threads that both saw null
            // from each storing a client.
            if (clientMap[context] == null) {
                synchronized(SubscriptionIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = SubscriptionIdlServiceClient(manager)
                    }
                }
            }
            // If the stored value is missing or of another type, a fresh client is returned
            // without being stored.
            return clientMap[context] as? SubscriptionIdlServiceClient ?: SubscriptionIdlServiceClient(manager)
        }
    }

}
