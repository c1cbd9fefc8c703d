/*
 * Exposes two remote calls, getText and getTextCategory, each in a callback form and a suspending
 * form. The callback form puts the request into a parameter map under the key "request" and passes
 * it, with a service path string and a Gson response type, to the inherited enqueue. The
 * suspending form wraps the callback form in a cancellable coroutine and turns errors into a
 * response with a code and message instead of throwing. Companion factories build clients from an
 * activity, reusing one per activity through the inherited clientMap, or from a fragment, building
 * a new one on each call.
 */
package fm.lizhi.ralrotec.content.idl.material.service

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester

import fm.lizhi.ralrotec.content.idl.material.request.GetTextCategoryRequest
import fm.lizhi.ralrotec.content.idl.material.request.GetTextCategoryResponse
import fm.lizhi.ralrotec.content.idl.material.request.GetTextRequest
import fm.lizhi.ralrotec.content.idl.material.request.GetTextResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class MaterialIdlServiceClient(manager: FragmentManager?) : ITClient(manager), MaterialIdlService {

    companion object {
        /**
         * Repeated calls with the same activity return the client stored for it, which is bound to
         * that activity's supportFragmentManager.
         */
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): MaterialIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        /**
         * Builds a new client on every call, bound to the fragment's childFragmentManager, so no
         * client is shared between fragments or calls.
         */
        @JvmStatic
        fun with(fragment: Fragment): MaterialIdlServiceClient {
            return MaterialIdlServiceClient(fragment.childFragmentManager)
        }

        private fun getInstance(context: Context?, manager: FragmentManager): MaterialIdlServiceClient {
            // The map is checked once without the lock and again inside it, so two threads racing
            // on a new context still store only one client.
            if (clientMap[context] == null) {
                synchronized(MaterialIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = MaterialIdlServiceClient(manager)
                    }
                }
            }
            // If the stored entry is not a MaterialIdlServiceClient, a fresh client is returned
            // that is not stored anywhere.
            return clientMap[context] as? MaterialIdlServiceClient ?: MaterialIdlServiceClient(manager)
        }
    }

    constructor() : this(null)

override fun getText(request: GetTextRequest, callback: MethodCallback<ITResponse<GetTextResponse>>):com.zentezo.quasafen.lthrift.service.Future {

    val params = mutableMapOf<String, Any?>()
params["request"] = request
	// The anonymous TypeToken subclass keeps the full generic type ITResponse<GetTextResponse>,
	// which a plain class literal would lose to erasure.
	return enqueue(Requester("fm.lizhi.ralrotec.content.idl.material.service.MaterialIdlService/getText", params, object : com.google.gson.reflect.TypeToken<ITResponse<GetTextResponse>>() {}.type), callback)
}

/**
 * A failed call does not throw: an ITException with code 5 gives a response with code 5, and any
 * other exception gives code -1, with the exception message in msg.
 */
override suspend fun getText(request: GetTextRequest): ITResponse<GetTextResponse> = suspendCancellableCoroutine {
	val callback = object : MethodCallback<ITResponse<GetTextResponse>> {
            override fun onError(e: Exception) {
                // isActive is false once the continuation has been resumed or cancelled, so a late
                // callback does nothing instead of resuming a second time.
                if (it.isActive) {
                    it.resume(ITResponse<GetTextResponse>().apply {
                        this.code = if (e is ITException) e.code else -1
                        this.msg = e.message
                    })
                }
            }
            override fun onSuccess(result: ITResponse<GetTextResponse>) {
                if (it.isActive) {
                    it.resume(result)
                }
            }
        }

	val future = getText(request, callback)
    // Cancelling the calling coroutine also cancels the enqueued call through its Future.
    it.invokeOnCancellation { future.cancel() }
}

override fun getTextCategory(request: GetTextCategoryRequest, callback: MethodCallback<ITResponse<GetTextCategoryResponse>>):com.zentezo.quasafen.lthrift.service.Future {

    val params = mutableMapOf<String, Any?>()
params["request"] = request
	return enqueue(Requester("fm.lizhi.ralrotec.content.idl.material.service.MaterialIdlService/getTextCategory", params, object : com.google.gson.reflect.TypeToken<ITResponse<GetTextCategoryResponse>>() {}.type), callback)
}

/**
 * Follows the same flow as the suspending getText, with GetTextCategoryResponse as the payload
 * type.
 */
override suspend fun getTextCategory(request: GetTextCategoryRequest): ITResponse<GetTextCategoryResponse> = suspendCancellableCoroutine {
	val callback = object : MethodCallback<ITResponse<GetTextCategoryResponse>> {
            override fun onError(e: Exception) {
                if (it.isActive) {
                    it.resume(ITResponse<GetTextCategoryResponse>().apply {
                        this.code = if (e is ITException) e.code else -1
                        this.msg = e.message
                    })
                }
            }
            override fun onSuccess(result: ITResponse<GetTextCategoryResponse>) {
                if (it.isActive) {
                    it.resume(result)
                }
            }
        }

	val future = getTextCategory(request, callback)
    it.invokeOnCancellation { future.cancel() }
}
}
