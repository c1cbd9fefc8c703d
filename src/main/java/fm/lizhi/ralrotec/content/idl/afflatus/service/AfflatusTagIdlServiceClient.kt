/*
 * Issues the tag service getList call through ITClient, either with a callback or as a suspending
 * function. Both paths build the same Requester from an empty parameter map, a fixed service and
 * method path, and a Gson type for the tag list response, then pass it to enqueue. In the
 * companion, an activity reuses one client per context, while a fragment gets a new client on
 * every call.
 */
package fm.lizhi.ralrotec.content.idl.afflatus.service

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusTagGetListResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class AfflatusTagIdlServiceClient constructor(manager: FragmentManager? = null) :
    ITClient(manager), AfflatusTagIdlService {

    companion object {

        // One client is cached per context
        private fun getInstance(context: Context?, manager: FragmentManager?): AfflatusTagIdlServiceClient {
            // The first check skips the lock when a client already exists. The second check inside
            // the lock stops two threads from both creating one.
            if (clientMap.get(context) == null) {
                synchronized(AfflatusTagIdlServiceClient::class.java) {
                    if (clientMap.get(context) == null) {
                        clientMap[context] = AfflatusTagIdlServiceClient(manager)
                    }
                }
            }
            // If the entry is missing or is not this client type, a new client is returned without
            // being stored.
            return clientMap.get(context) as? AfflatusTagIdlServiceClient ?: AfflatusTagIdlServiceClient(manager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): AfflatusTagIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): AfflatusTagIdlServiceClient {
            // Builds a new client with the child fragment manager on every call, so nothing is
            // cached here.
            return AfflatusTagIdlServiceClient(fragment.childFragmentManager)
        }
    }

    override fun getList(callback: MethodCallback<ITResponse<AfflatusTagGetListResponse>>): Future {
        val mReq = LinkedHashMap<String, Any>()
        // The anonymous TypeToken subclass keeps the full generic type, so the reply can be parsed
        // into ITResponse of the tag list.
        val type = object : TypeToken<ITResponse<AfflatusTagGetListResponse>>() {}.type
        val requester =
            Requester("fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTagIdlService/getList", mReq, type)
        return enqueue(requester, callback)
    }
    override suspend fun getList(): ITResponse<AfflatusTagGetListResponse> = suspendCancellableCoroutine { continuation ->
        val mReq = LinkedHashMap<String, Any>()
        val type = object : TypeToken<ITResponse<AfflatusTagGetListResponse>>() {}.type
        val requester =
            Requester("fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTagIdlService/getList", mReq, type)
        val cancelable = enqueue(requester, object : MethodCallback<ITResponse<AfflatusTagGetListResponse>> {
            override fun onError(exception: Exception) {
                // Failures are not thrown. The caller gets a response whose code is -1, or the
                // ITException code, along with the exception message.
                var code = -1
                if (exception is ITException) {
                    code = exception.code
                }
                val response = ITResponse<AfflatusTagGetListResponse>()
                response.code = code
                response.msg = exception.message
                // The coroutine is resumed only while it is still active, so a callback arriving
                // after cancellation does nothing.
                if (continuation.isActive) {
                    continuation.resume(response)
                }
            }

            override fun onSuccess(t: ITResponse<AfflatusTagGetListResponse>) {
                if (continuation.isActive) {
                    continuation.resume(t)
                }
            }
        })
        // Cancelling the coroutine also cancels the enqueued request through the Future returned
        // by enqueue.
        continuation.invokeOnCancellation {
            cancelable.cancel()
        }
    }

}
