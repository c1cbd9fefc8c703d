/*
 * Calls the remote getCloneSongList either with a callback, returning a cancellable Future, or as
 * a suspend function. Both paths pass the inherited enqueue a Requester built from the method
 * path, an empty argument map and the reflected response type. The suspend path returns errors as
 * responses and cancels the enqueued call if the coroutine is cancelled. The companion caches one
 * client per activity context but builds a new one for each fragment.
 */
package fm.lizhi.ralrotec.content.idl.clonesong.service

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

import fm.lizhi.ralrotec.content.idl.clonesong.response.GetCloneSongListResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class CloneSongIdlServiceClient(
    manager: FragmentManager? = null
) : ITClient(manager),
    CloneSongIdlService {

    override fun getCloneSongList(callback: MethodCallback<ITResponse<GetCloneSongListResponse>>): Future {
        // The method takes no parameters, so the argument map stays empty.
        val args = mutableMapOf<String, Any>()
        return enqueue(Requester(
            "fm.lizhi.ralrotec.content.idl.clonesong.service.CloneSongIdlService/getCloneSongList",
            args,
            object : TypeToken<ITResponse<GetCloneSongListResponse>>() {}.type
        ), callback)
    }

    override suspend fun getCloneSongList():
            ITResponse<GetCloneSongListResponse> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        // The Future from enqueue is kept so that the cancellation handler below can cancel the
        // request while it is in flight.
        val __call = enqueue(Requester(
            "fm.lizhi.ralrotec.content.idl.clonesong.service.CloneSongIdlService/getCloneSongList",
            args,
            object : TypeToken<ITResponse<GetCloneSongListResponse>>() {}.type
        ), object : MethodCallback<ITResponse<GetCloneSongListResponse>> {
            override fun onError(e: Exception) {
                ITResponse<GetCloneSongListResponse>().also {
                    // Errors are returned rather than thrown: code is the ITException's code, or
                    // -1 for any other exception.
                    it.code = (e as? ITException)?.code ?: -1
                    it.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(it)
                    }
                }
            }

            override fun onSuccess(result: ITResponse<GetCloneSongListResponse>) {
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            }
        })
        // Registered after enqueue, so cancelling the coroutine cancels the underlying call.
        continuation.invokeOnCancellation {
            __call.cancel()
        }
    }

    companion object {
        private fun getInstance(context: Context?, manager: FragmentManager): CloneSongIdlServiceClient {
            // Double-checked locking: the first lookup avoids taking the lock, and the second
            // stops two threads from both creating an entry for the same context.
            if (clientMap[context] == null) {
                synchronized(CloneSongIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = CloneSongIdlServiceClient(manager)
                    }
                }
            }
            // The shared map is keyed by context alone; when another client type holds this
            // context's entry, a new client of this type is returned uncached.
            return clientMap[context] as? CloneSongIdlServiceClient ?: CloneSongIdlServiceClient(manager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): CloneSongIdlServiceClient {
            // The activity is both the cache key and the source of the supportFragmentManager.
            with(fragmentActivity) {
                return getInstance(this, supportFragmentManager)
            }
        }

        @JvmStatic
        fun with(fragment: Fragment): CloneSongIdlServiceClient {
            // Fragments are not cached, so each call builds a new client on the child fragment
            // manager.
            return CloneSongIdlServiceClient(fragment.childFragmentManager)
        }
    }
}
