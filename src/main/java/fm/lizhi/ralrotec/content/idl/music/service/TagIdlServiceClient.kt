/*
 * Provides a client for the tag listing call, once as a callback method and once as a suspend
 * method that wraps it. The callback method sends the request through the inherited enqueue, with
 * a Gson type describing the reply. The companion caches one client per activity and builds a new
 * one for each fragment.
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
import fm.lizhi.ralrotec.content.idl.music.request.GetAllTagRequest
import fm.lizhi.ralrotec.content.idl.music.request.MusicGetAllTagResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class TagIdlServiceClient : ITClient, TagIdlService {

    constructor(manager: FragmentManager?) : super(manager)

    constructor() : this(null)

    companion object {
        // The activity is the cache key, and its supportFragmentManager only matters when the
        // first client for it is created.
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): TagIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        // Each call returns a new, uncached client tied to the fragment's childFragmentManager.
        @JvmStatic
        fun with(fragment: Fragment): TagIdlServiceClient {
            return TagIdlServiceClient(fragment.childFragmentManager)
        }

        // One client per context, created lazily with double-checked locking
        private fun getInstance(context: Context?, fm: FragmentManager): TagIdlServiceClient {
            // Keyed only by context: the first FragmentManager seen for a context stays with that
            // client.
            if (clientMap[context] == null) {
                synchronized(TagIdlServiceClient::class.java){
                    if (clientMap[context] == null) {
                        clientMap[context] = TagIdlServiceClient(fm)
                    }
                }
            }
            // If the stored entry is some other type, a new client is returned without being
            // stored.
            return clientMap[context] as? TagIdlServiceClient ?: TagIdlServiceClient(fm)
        }
    }

    /** asynchronous style. */

    override fun getAllTag(
        request: GetAllTagRequest, callback: MethodCallback<ITResponse<MusicGetAllTagResponse>>
    ): Future { 
        // The request object is sent under the key "request".
        val params = mutableMapOf<String, Any>("request" to request)
    // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can parse
    // the reply as ITResponse<MusicGetAllTagResponse>.
    val type = object :
        com.google.gson.reflect.TypeToken<ITResponse<MusicGetAllTagResponse>>() {}.type
    val requester =
        Requester("fm.lizhi.ralrotec.content.idl.music.service.TagIdlService/getAllTag", params, type)
    return enqueue(requester, callback)
}


    /** coroutine style. */

    override suspend fun getAllTag(
        request: GetAllTagRequest
    ): ITResponse<MusicGetAllTagResponse> {
        // The coroutine always resumes with an ITResponse and never throws for a failed call, so
        // callers must check its code.
        return suspendCancellableCoroutine { continuation ->
            val cancellable = getAllTag(request, object : MethodCallback<ITResponse<MusicGetAllTagResponse>> {
            override fun onSuccess(result: ITResponse<MusicGetAllTagResponse>) {
                // Once the coroutine is cancelled or resumed, a late result is ignored.
                if (continuation.isActive) continuation.resume(result)
            }
            override fun onError(e: Exception) {
                val errorResponse = ITResponse<MusicGetAllTagResponse>()
                // An ITException keeps its own code, and every other exception becomes -1.
                errorResponse.code = (e as? ITException)?.code ?: -1
                errorResponse.msg = e.message
                if (continuation.isActive) continuation.resume(errorResponse)
            }
        })
        // Cancelling the coroutine cancels the Future returned by the callback getAllTag.
        continuation.invokeOnCancellation { cancellable.cancel() }
    }
}
}
