/*
 * Sends checkMaterial through ITClient's enqueue, either with a caller's callback or as a
 * suspending call, and builds the same request both ways: a method path, a map holding the request
 * under "request", and the reply type. An activity's client is stored once in clientMap under that
 * activity, but each fragment call builds a new client.
 */
package fm.lizhi.ralrotec.content.idl.music.service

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
import fm.lizhi.ralrotec.content.idl.music.request.CheckMaterialRequest
import fm.lizhi.ralrotec.content.idl.music.request.CheckMaterialResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One client per activity, created through with(); the optional fragment manager goes to ITClient
 * unchanged.
 */
class MaterialCheckIdlServiceClient(
    fragmentManager: FragmentManager? = null
) : MaterialCheckIdlService, ITClient(fragmentManager) {
    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime, so the reply is
     * parsed as ITResponse<CheckMaterialResponse>, not a raw type.
     */
    override fun checkMaterial(
        request: CheckMaterialRequest,
        callback: MethodCallback<ITResponse<CheckMaterialResponse>>
    ): Future = enqueue(Requester(
            "fm.lizhi.ralrotec.content.idl.music.service.MaterialCheckIdlService/checkMaterial",
            mutableMapOf<String, Any?>("request" to request),
            object : TypeToken<ITResponse<CheckMaterialResponse>?>() {}.type
        ), callback)

    override suspend fun checkMaterial(request: CheckMaterialRequest): ITResponse<CheckMaterialResponse> {
        return suspendCancellableCoroutine { continuation ->
            val callback = object : MethodCallback<ITResponse<CheckMaterialResponse>> {
                override fun onSuccess(result: ITResponse<CheckMaterialResponse>) {
                    // The isActive check drops a callback that arrives after the coroutine was
                    // cancelled or already resumed, so it never resumes twice.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

                override fun onError(e: Exception) {
                    if (continuation.isActive) {
                        continuation.resume(
                            ITResponse<CheckMaterialResponse>().also {
                                // Failures resume normally instead of throwing. An ITException
                                // keeps its own code, and any other exception becomes -1 with its
                                // message.
                                it.code = if (e is ITException) e.code else -1
                                it.msg = e.message
                            }
                        )
                    }
                }
            }

            // 实现协程取消时自动取消Future
            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.content.idl.music.service.MaterialCheckIdlService/checkMaterial",
                    mutableMapOf<String, Any?>("request" to request),
                    object : TypeToken<ITResponse<CheckMaterialResponse>?>() {}.type
                ), callback
            )

            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    companion object {
        private fun getInstance(
            context: Context?,
            fragmentManager: FragmentManager
        ): MaterialCheckIdlServiceClient {
            if (clientMap[context] == null) {
                synchronized(MaterialCheckIdlServiceClient::class.java) {
                    // The check is repeated under the lock so two threads that both passed the
                    // first check do not both create and store a client.
                    if (clientMap[context] == null) {
                        // Only the first caller's fragment manager is kept. Later with() calls for
                        // the same activity get this client back.
                        clientMap[context] = MaterialCheckIdlServiceClient(fragmentManager)
                    }
                }
            }
            // If the entry under this context is not this client type, a new client is returned
            // without being stored, so every such call builds another one.
            return clientMap[context] as? MaterialCheckIdlServiceClient ?: MaterialCheckIdlServiceClient(fragmentManager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): MaterialCheckIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): MaterialCheckIdlServiceClient {
            return MaterialCheckIdlServiceClient(fragment.childFragmentManager)
        }
    }
}
