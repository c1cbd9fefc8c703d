/*
 * Issues two remote config calls, one for a version update config and one for a string-to-string
 * map, each in two shapes. The suspend forms wrap ITClient's callback-based enqueue in a
 * cancellable coroutine. The callback forms pass the caller's callback through and return the
 * Future directly. Every call sends an empty parameter map and a Gson TypeToken type so the
 * response can be built with its generic arguments. The companion builds clients bound to an
 * activity's or a fragment's FragmentManager, and caches the activity clients per context.
 */
package fm.lizhi.ralrotec.platform.idl.config.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import fm.lizhi.ralrotec.platform.idl.config.response.GetAllVersionUpdateConfigResponse
import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ConfigIdlServiceClient @JvmOverloads constructor(manager: FragmentManager? = null) :
    ITClient(manager), ConfigIdlService {

    // 同步请求接口 - 协程
    override suspend fun getAllVersionUpdateConfig(): ITResponse<GetAllVersionUpdateConfigResponse> =
        suspendCancellableCoroutine { continuation ->
            val params: Map<String, Any?> = LinkedHashMap()
            // The anonymous TypeToken subclass keeps the full generic type, ITResponse of the
            // response class, which a plain class literal would lose to erasure.
            val type =
                object : TypeToken<ITResponse<GetAllVersionUpdateConfigResponse>>() {}.type
            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.platform.idl.config.service.ConfigIdlService/getAllVersionUpdateConfig",
                    params,
                    type
                ),
                object : MethodCallback<ITResponse<GetAllVersionUpdateConfigResponse>> {
                    // Failures become a normal response instead of being thrown, so a caller of
                    // the suspend form must check code. An ITException gives its own code, any
                    // other exception gives -1, and msg carries the exception message.
                    override fun onError(e: Exception) {
                        val response = ITResponse<GetAllVersionUpdateConfigResponse>().apply {
                            this.code = if (e is ITException) e.code else -1
                            this.msg = e.message
                        }
                        // Resumes only while the coroutine is still active, so a callback that
                        // arrives after cancellation is dropped instead of resuming a finished
                        // continuation.
                        if (continuation.isActive) continuation.resume(response)
                    }

                    override fun onSuccess(result: ITResponse<GetAllVersionUpdateConfigResponse>) {
                        if (continuation.isActive) continuation.resume(result)
                    }
                })

            // Cancelling the calling coroutine also cancels the queued request through its Future.
            continuation.invokeOnCancellation { future.cancel() }
        }

    override suspend fun getServerConfig(): ITResponse<Map<String, String>> =
        suspendCancellableCoroutine { continuation ->
            val params: Map<String, Any?> = LinkedHashMap()
            val type =
                object : TypeToken<ITResponse<Map<String, String>>>() {}.type
            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.platform.idl.config.service.ConfigIdlService/getServerConfig",
                    params,
                    type
                ),
                object : MethodCallback<ITResponse<Map<String, String>>> {
                    // Same error mapping as the other suspend call: the ITException code or -1,
                    // with the message copied.
                    override fun onError(e: Exception) {
                        val response = ITResponse<Map<String, String>>().apply {
                            this.code = if (e is ITException) e.code else -1
                            this.msg = e.message
                        }
                        if (continuation.isActive) continuation.resume(response)
                    }

                    override fun onSuccess(result: ITResponse<Map<String, String>>) {
                        if (continuation.isActive) continuation.resume(result)
                    }
                })

            continuation.invokeOnCancellation { future.cancel() }
        }


    // 异步请求接口 - 回调
    override fun getAllVersionUpdateConfig(callback: MethodCallback<ITResponse<GetAllVersionUpdateConfigResponse>>): Future {
        val params: Map<String, Any?> = LinkedHashMap()
        val type =
            object : TypeToken<ITResponse<GetAllVersionUpdateConfigResponse>>() {}.type
        // The caller gets the Future and owns cancelling it. The callback is passed unchanged, so
        // errors reach it as exceptions rather than as a mapped response.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.config.service.ConfigIdlService/getAllVersionUpdateConfig",
                params,
                type
            ), callback
        )
    }

    override fun getServerConfig(callback: MethodCallback<ITResponse<Map<String, String>>>): Future {
        val params: Map<String, Any?> = LinkedHashMap()
        val type =
            object : TypeToken<ITResponse<Map<String, String>>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.config.service.ConfigIdlService/getServerConfig",
                params,
                type
            ), callback
        )
    }

    companion object {
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): ConfigIdlServiceClient {
            // Activity clients go through the per-context cache, unlike fragment clients.
            val supportFragmentManager = fragmentActivity.supportFragmentManager
            return getInstance(fragmentActivity, supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): ConfigIdlServiceClient {
            // Fragment clients are never cached; each call builds a new one on the fragment's
            // child FragmentManager.
            return ConfigIdlServiceClient(fragment.childFragmentManager)
        }

        private fun getInstance(
            context: Context?,
            manager: FragmentManager
        ): ConfigIdlServiceClient {
            // The first client cached for a context is reused later, so a later call with another
            // FragmentManager keeps the first one.
            if (clientMap[context] == null) {
                // The second lookup inside the lock stops two threads that both saw no entry from
                // each creating and storing a client.
                synchronized(ConfigIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = ConfigIdlServiceClient(manager)
                    }
                }
            }
            // If the cached entry is missing or is not this client type, a fresh client is
            // returned without being stored.
            return clientMap[context] as? ConfigIdlServiceClient ?: ConfigIdlServiceClient(manager)
        }
    }
}
