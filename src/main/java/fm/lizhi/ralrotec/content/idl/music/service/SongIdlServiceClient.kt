/*
 * Provides a client for two song calls, each offered as a callback method and as a suspend method.
 * Each callback method builds a Requester from a service path, a parameter map and a Gson response
 * type, then hands it to the inherited enqueue. The suspend methods wrap those same callback
 * methods, so every request goes through enqueue. The companion caches one client per activity,
 * while each fragment call builds a new client.
 */
package fm.lizhi.ralrotec.content.idl.music.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester
import fm.lizhi.ralrotec.content.idl.music.request.GetByTagRequest
import fm.lizhi.ralrotec.content.idl.music.request.GetByTagResponse
import fm.lizhi.ralrotec.content.idl.music.request.RandomShortSongResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SongIdlServiceClient : ITClient, SongIdlService {

    constructor(manager: FragmentManager?) : super(manager)

    constructor() : this(null)

    companion object {
        // The activity itself is the cache key, and its supportFragmentManager is used only if no
        // client is stored yet for it.
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): SongIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        // Not cached: each call builds a new client bound to the fragment's childFragmentManager.
        @JvmStatic
        fun with(fragment: Fragment): SongIdlServiceClient {
            return SongIdlServiceClient(fragment.childFragmentManager)
        }

        // One client per context, created lazily with double-checked locking
        private fun getInstance(context: Context?, fm: FragmentManager): SongIdlServiceClient {
            // Clients are keyed only by context, so a later call for the same context with a
            // different FragmentManager gets the first client and its manager.
            if (clientMap[context] == null) {
                synchronized(SongIdlServiceClient::class.java){
                    if (clientMap[context] == null) {
                        clientMap[context] = SongIdlServiceClient(fm)
                    }
                }
            }
            // If the stored entry is not a SongIdlServiceClient, a new client is returned instead
            // of failing the cast, and it is not stored in the map.
            return clientMap[context] as? SongIdlServiceClient ?: SongIdlServiceClient(fm)
        }
    }

    /** asynchronous style. */

    override fun getByTag(
        request: GetByTagRequest, callback: MethodCallback<ITResponse<GetByTagResponse>>
    ): Future { 
        // The request object is sent under the single key "request".
        val params = mutableMapOf<String, Any>("request" to request)
    // An anonymous TypeToken subclass keeps the generic argument, which erasure would otherwise
    // drop, so the reply can be parsed as ITResponse<GetByTagResponse>.
    val type = object :
        com.google.gson.reflect.TypeToken<ITResponse<GetByTagResponse>>() {}.type
    val requester =
        Requester("fm.lizhi.ralrotec.content.idl.music.service.SongIdlService/getByTag", params, type)
    // The returned Future is what the suspend getByTag cancels when its coroutine is cancelled.
    return enqueue(requester, callback)
}
override fun getRandomShortSong(
        callback: MethodCallback<ITResponse<RandomShortSongResponse>>
): Future { 
        // Empty map: this call sends no parameters.
        val params = mutableMapOf<String, Any>()
    val type = object :
        com.google.gson.reflect.TypeToken<ITResponse<RandomShortSongResponse>>() {}.type
    val requester =
        Requester("fm.lizhi.ralrotec.content.idl.music.service.SongIdlService/getRandomShortSong", params, type)
    return enqueue(requester, callback)
}


    /** coroutine style. */

    override suspend fun getByTag(
        request: GetByTagRequest
    ): ITResponse<GetByTagResponse> {
        // Call failures are not thrown here: the coroutine resumes with an ITResponse, either the
        // server's reply or one built from the error.
        return suspendCancellableCoroutine { continuation ->
            val cancellable = getByTag(request, object : MethodCallback<ITResponse<GetByTagResponse>> {
            override fun onSuccess(result: ITResponse<GetByTagResponse>) {
                // The isActive guard skips resuming once the coroutine has been cancelled or has
                // already resumed.
                if (continuation.isActive) continuation.resume(result)
            }
            override fun onError(e: Exception) {
                val errorResponse = ITResponse<GetByTagResponse>()
                // An ITException with code 500 yields code 500, and any other exception yields -1.
                // The msg is null when the exception carries no message.
                errorResponse.code = (e as? ITException)?.code ?: -1
                errorResponse.msg = e.message
                if (continuation.isActive) continuation.resume(errorResponse)
            }
        })
        // This is registered after the request is enqueued, so cancelling the coroutine cancels
        // the Future of a request that is already in flight.
        continuation.invokeOnCancellation { cancellable.cancel() }
    }
}
override suspend fun getRandomShortSong(
        
): ITResponse<RandomShortSongResponse> {
        // This is the same bridge as the suspend getByTag. Failures come back as an ITResponse
        // carrying the ITException code or -1, never as an exception.
        return suspendCancellableCoroutine { continuation ->
            val cancellable = getRandomShortSong(object : MethodCallback<ITResponse<RandomShortSongResponse>> {
            override fun onSuccess(result: ITResponse<RandomShortSongResponse>) {
                if (continuation.isActive) continuation.resume(result)
            }
            override fun onError(e: Exception) {
                val errorResponse = ITResponse<RandomShortSongResponse>()
                errorResponse.code = (e as? ITException)?.code ?: -1
                errorResponse.msg = e.message
                if (continuation.isActive) continuation.resume(errorResponse)
            }
        })
        continuation.invokeOnCancellation { cancellable.cancel() }
    }
}
}
