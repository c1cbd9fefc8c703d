/*
 * Calls two remote methods, getCategory and getText, through the base class's enqueue, in both a
 * callback form and a suspending form. Each call builds a Requester from a method path, a
 * parameter map and a Gson type that describes the expected response. The suspending forms wrap
 * the callback form: an error comes back as a response carrying a code and message instead of
 * being thrown, and cancelling the coroutine cancels the Future that enqueue returned. Clients
 * come from with(activity), which caches one client per activity in clientMap, or from
 * with(fragment), which builds a new one each time.
 */
package fm.lizhi.ralrotec.content.idl.material.service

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

import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankCategoryResponse
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextRequest
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * note:工作客户端
 */
class WorkBankIdlServiceClient(supportFragmentManager: FragmentManager?) :
    ITClient(supportFragmentManager),
    WorkBankIdlService {

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity): WorkBankIdlServiceClient {
            // The activity's own fragment manager is used, and the activity itself is the cache
            // key, so repeated calls for one activity return the same client.
            val fragmentManager = activity.supportFragmentManager
            return getInstance(activity, fragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): WorkBankIdlServiceClient {
            // This path bypasses clientMap and uses the fragment's child manager, so each call
            // yields a separate client.
            return WorkBankIdlServiceClient(fragment.childFragmentManager)
        }

        private fun getInstance(
            activity: Context?,
            supportFragmentManager: FragmentManager
        ): WorkBankIdlServiceClient {
            // Double-checked locking: the unlocked check skips synchronization once an entry
            // exists, and the locked recheck stops two threads from each creating a client.
            if (null == clientMap[activity]) {
                synchronized(WorkBankIdlServiceClient::class.java) {
                    if (null == clientMap[activity]) {
                        clientMap[activity] = WorkBankIdlServiceClient(supportFragmentManager)
                    }
                }
            }
            // If the entry is missing or is not a WorkBankIdlServiceClient, a new uncached client
            // is returned rather than null.
            return clientMap[activity] as? WorkBankIdlServiceClient ?: WorkBankIdlServiceClient(supportFragmentManager)
        }
    }

    /**
     * Passes a null fragment manager to the base class.
     */
    constructor() : this(null)

    /**
     * The parameter map is empty because this method takes no arguments, and the returned Future
     * lets the caller cancel the call.
     */
    override fun getCategory(callback: MethodCallback<ITResponse<GetWorkBankCategoryResponse>>): Future {
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.material.service.WorkBankIdlService/getCategory",
                mutableMapOf<String, Any?>(),
                object :
                    TypeToken<ITResponse<GetWorkBankCategoryResponse>>() {}.type
            ),
            callback
        )
    }


    override fun getText(
        request: GetWorkBankTextRequest,
        callback: MethodCallback<ITResponse<GetWorkBankTextResponse>>
    ): Future {
        // The request is sent under the key "request". The anonymous TypeToken subclass keeps the
        // full generic response type at runtime so the response can be parsed into it.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.material.service.WorkBankIdlService/getText",
                mutableMapOf<String, Any?>(
                    "request" to request                ),
                object :
                    TypeToken<ITResponse<GetWorkBankTextResponse>>() {}.type
            ),
            callback
        )
    }


    override suspend fun getCategory(): ITResponse<GetWorkBankCategoryResponse> {
        return suspendCancellableCoroutine { continuation ->
            val result =
                enqueue(
                    Requester(
                        "fm.lizhi.ralrotec.content.idl.material.service.WorkBankIdlService/getCategory",
                        mutableMapOf<String, Any?>(),
                        object :
                            TypeToken<ITResponse<GetWorkBankCategoryResponse>>() {}.type
                    ), object : MethodCallback<ITResponse<GetWorkBankCategoryResponse>> {
                        override fun onError(e: Exception) {
                            // A failure that is not an ITException has no server code, so -1 marks
                            // it.
                            var code = -1
                            if (e is ITException) {
                                code = (e as ITException).code
                            }
                            val result = ITResponse<GetWorkBankCategoryResponse>()
                            result.code = code
                            result.msg = e.message
                            // Resuming only while active skips a continuation that has already
                            // completed or been cancelled.
                            if (continuation.isActive) {
                                continuation.resume(result)
                            }
                        }

                        override fun onSuccess(result: ITResponse<GetWorkBankCategoryResponse>) {
                            if (continuation.isActive) {
                                continuation.resume(result)
                            }
                        }
                    }
                )
            // Cancelling the coroutine also cancels the enqueued call, so the work stops.
            continuation.invokeOnCancellation {
                result.cancel()
            }
        }
    }


    /**
     * Unlike the callback form, the request may be null here, and a null is put into the map
     * unchanged.
     */
    override suspend fun getText(request: GetWorkBankTextRequest?): ITResponse<GetWorkBankTextResponse> {
        return suspendCancellableCoroutine { continuation ->
            val result =
                enqueue(
                    Requester(
                        "fm.lizhi.ralrotec.content.idl.material.service.WorkBankIdlService/getText",
                        mutableMapOf<String, Any?>(
                            "request" to request                        ),
                        object :
                            TypeToken<ITResponse<GetWorkBankTextResponse>>() {}.type
                    ), object : MethodCallback<ITResponse<GetWorkBankTextResponse>> {
                        override fun onError(e: Exception) {
                            // The error mapping matches getCategory: an ITException keeps its
                            // code, and any other exception gets -1 together with its message.
                            var code = -1
                            if (e is ITException) {
                                code = (e as ITException).code
                            }
                            val result = ITResponse<GetWorkBankTextResponse>()
                            result.code = code
                            result.msg = e.message
                            if (continuation.isActive) {
                                continuation.resume(result)
                            }
                        }

                        override fun onSuccess(result: ITResponse<GetWorkBankTextResponse>) {
                            if (continuation.isActive) {
                                continuation.resume(result)
                            }
                        }
                    }
                )
            continuation.invokeOnCancellation {
                result.cancel()
            }
        }
    }

}
