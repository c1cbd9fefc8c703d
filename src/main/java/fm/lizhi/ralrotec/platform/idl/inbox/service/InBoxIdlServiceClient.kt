/*
 * Calls the remote getMessageList method of InBoxIdlService through ITClient's enqueue, in two
 * forms. The callback form returns a cancellable Future, and the suspend form wraps that callback
 * in a coroutine. Both forms build the same args map under the key "request" and use the same
 * method path and response type. The companion factories either bind a new client to a fragment's
 * child manager or reuse one client cached per activity.
 */
package fm.lizhi.ralrotec.platform.idl.inbox.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import fm.lizhi.ralrotec.platform.idl.inbox.request.GetMessageListRequest
import fm.lizhi.ralrotec.platform.idl.inbox.response.GetMessageListResponse
import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.Requester
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class InBoxIdlServiceClient(manager: FragmentManager?) : ITClient(manager), InBoxIdlService {

    /**
     * Callback form: the result or error reaches the caller only through callback, and the
     * returned Future lets the caller cancel the request.
     */
    override fun getMessageList(
        request: GetMessageListRequest,
        callback: MethodCallback<ITResponse<GetMessageListResponse>>
    ): Future {
        val args = mutableMapOf<String, Any?>()
        args["request"] = request
        // The path string and the "request" key must match the service method, and the anonymous
        // TypeToken keeps the generic type so the reply can be parsed as
        // ITResponse<GetMessageListResponse>.
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.inbox.service.InBoxIdlService/getMessageList",
                args,
                object : TypeToken<ITResponse<GetMessageListResponse>>() {}.type
            ),
            callback
        )
        return future
    }

    /**
     * Builds a client with a null FragmentManager.
     */
    constructor() : this(null)

    companion object {
        @JvmStatic
        fun with(fragment: Fragment): InBoxIdlServiceClient {
            // Not cached, so each call creates a new client bound to the fragment's child
            // FragmentManager.
            return InBoxIdlServiceClient(fragment.childFragmentManager)
        }

        @JvmStatic
        fun with(activity: FragmentActivity): InBoxIdlServiceClient {
            // Cached per activity, so repeated calls with the same activity return one shared
            // client.
            return getInstance(activity, activity.supportFragmentManager)
        }

        // 每个 Context 只缓存一个客户端实例
        private fun getInstance(context: Context?, manager: FragmentManager?): InBoxIdlServiceClient {
            // Double-checked locking: the unlocked check skips the lock once an entry exists, and
            // the check inside the lock stops two threads from both creating a client.
            if (ITClient.clientMap[context] == null) {
                synchronized(InBoxIdlServiceClient::class.java) {
                    if (ITClient.clientMap[context] == null) {
                        ITClient.clientMap[context] = InBoxIdlServiceClient(manager)
                    }
                }
            }
            // If the entry under this context is some other client type, a new uncached client is
            // returned instead.
            return ITClient.clientMap[context] as? InBoxIdlServiceClient ?: InBoxIdlServiceClient(manager)
        }
    }


    /**
     * Suspend form: failures are returned as an ITResponse carrying code and msg and are not
     * thrown, so callers must check the code.
     */
    override suspend fun getMessageList(params: GetMessageListRequest): ITResponse<GetMessageListResponse> {
        return suspendCancellableCoroutine { continuation ->
            val args = mutableMapOf<String, Any?>()
            args["request"] = params
            val requestFuture = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.platform.idl.inbox.service.InBoxIdlService/getMessageList",
                    args,
                    object : TypeToken<ITResponse<GetMessageListResponse>>() {}.type
                ),
                object : MethodCallback<ITResponse<GetMessageListResponse>> {
                    override fun onSuccess(result: ITResponse<GetMessageListResponse>) {
                        // Skips resuming when the coroutine has already been cancelled or
                        // completed.
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }

                    override fun onError(e: Exception) {
                        val error = ITResponse<GetMessageListResponse>().apply {
                            // An ITException keeps its own code, and any other exception, for
                            // example a timeout, gets code -1 with its message.
                            this@apply.code = if (e is ITException) e.code else -1
                            this@apply.msg = e.message
                        }
                        if (continuation.isActive) {
                            continuation.resume(error)
                        }
                    }
                }
            )
            // Cancelling the coroutine also cancels the enqueued request through its Future.
            continuation.invokeOnCancellation { requestFuture.cancel() }
        }
    }
}
