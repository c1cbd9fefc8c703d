/*
 * Calls the remote getSplashScreenList method through ITClient, either with a caller-supplied
 * MethodCallback or as a suspend function. Both variants enqueue a Requester with the same method
 * path, an empty parameter map and a TypeToken describing ITResponse<GetSplashScreenListResponse>.
 * The suspend variant reports errors as an ITResponse instead of throwing, and cancels the
 * enqueued Future if the coroutine is cancelled. The companion hands out clients bound to a
 * FragmentManager, reusing one per activity through clientMap.
 */
package fm.lizhi.ralrotec.platform.idl.splash.service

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

import fm.lizhi.ralrotec.platform.idl.splash.response.GetSplashScreenListResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class SplashScreenIdlServiceClient(fragmentManager: FragmentManager?) : ITClient(fragmentManager), SplashScreenIdlService {

    /**
     * Builds a client with no FragmentManager.
     */
    constructor() : this(null)

    override fun getSplashScreenList(callback: MethodCallback<ITResponse<GetSplashScreenListResponse>>): Future {

        // The remote method takes no arguments, so the map stays empty.
        val params = linkedMapOf<String, Any>()
        // The anonymous TypeToken subclass keeps the full generic response type at runtime so it
        // can be used to parse the result.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.splash.service.SplashScreenIdlService/getSplashScreenList",
                params,
                object : TypeToken<ITResponse<GetSplashScreenListResponse>>() {}.type
            ),
            callback
        )
    }

    override suspend fun getSplashScreenList(): ITResponse<GetSplashScreenListResponse>  {

        return suspendCancellableCoroutine { continuation ->
            val params = linkedMapOf<String, Any>()

            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.platform.idl.splash.service.SplashScreenIdlService/getSplashScreenList",
                    params,
                    object : TypeToken<ITResponse<GetSplashScreenListResponse>>() {}.type
                ),
                object : MethodCallback<ITResponse<GetSplashScreenListResponse>> {
                    override fun onError(e: Exception) {
                        val errResponse = ITResponse<GetSplashScreenListResponse>().apply {
                            // For example, an ITException with code 500 gives code 500, while any
                            // other exception, such as an IOException, gives -1.
                            code = if (e is ITException) e.code else -1
                            msg = e.message
                        }
                        // This skips resuming a continuation that has already been cancelled or
                        // completed, since resuming it twice throws.
                        if (continuation.isActive) {
                            continuation.resume(errResponse)
                        }
                    }

                    override fun onSuccess(result: ITResponse<GetSplashScreenListResponse>) {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }

                }
            )

            // Cancelling the coroutine also cancels the pending request.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    companion object {
        private fun getInstance(context: Context?, fragmentManager: FragmentManager?): SplashScreenIdlServiceClient {
            // The map is checked once without the lock and again inside it, so that two threads do
            // not both create a client for the same context.
            val client = clientMap[context]
            if (client == null) {
                synchronized(SplashScreenIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = SplashScreenIdlServiceClient(fragmentManager)
                    }
                }
            }
            // If the cached entry is not a SplashScreenIdlServiceClient, a new client is returned
            // that is not stored in the map.
            return clientMap[context] as? SplashScreenIdlServiceClient ?: SplashScreenIdlServiceClient(fragmentManager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): SplashScreenIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): SplashScreenIdlServiceClient {
            // Unlike the activity overload, each call creates a new uncached client bound to the
            // fragment's child FragmentManager.
            return SplashScreenIdlServiceClient(fragment.childFragmentManager)
        }

    }
}
