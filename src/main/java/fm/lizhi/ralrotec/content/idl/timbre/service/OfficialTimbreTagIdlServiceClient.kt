/*
 * Calls the remote getAllTag method of the official timbre tag service, either with a callback or
 * as a suspending call. The suspending form wraps the callback form, so both send the same request
 * and decode into ITResponse<GetAllTagResponse?>. Clients built from an activity are cached per
 * Context in clientMap, while clients built from a fragment are new on every call.
 */
package fm.lizhi.ralrotec.content.idl.timbre.service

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
import fm.lizhi.ralrotec.content.idl.timbre.request.GetAllTagResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OfficialTimbreTagIdlServiceClient(manager: FragmentManager?) : ITClient(manager), OfficialTimbreTagIdlService {
    constructor() : this(null)

    override fun getAllTag(callback: MethodCallback<ITResponse<GetAllTagResponse?>>): Future {
        // The method takes no arguments, so the request body is an empty map.
        val request: MutableMap<String, Any> = LinkedHashMap()
        // The type token keeps the generic response type at runtime for decoding.
        val type = object : TypeToken<ITResponse<GetAllTagResponse?>?>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreTagIdlService/getAllTag",
                request,
                type
            ), callback
        )
    }

    /**
     * Failures never throw: they resume with an ITResponse holding an error code, so callers check
     * code rather than catch.
     */
    override suspend fun getAllTag(): ITResponse<GetAllTagResponse?> = suspendCancellableCoroutine { continuation ->
        val sync = getAllTag(object : MethodCallback<ITResponse<GetAllTagResponse?>> {
            override fun onSuccess(response: ITResponse<GetAllTagResponse?>) {
                // Skips resuming a coroutine that is no longer active, such as one already
                // cancelled.
                if (continuation.isActive) {
                    continuation.resume(response)
                }
            }

            override fun onError(e: Exception) {
                val error = ITResponse<GetAllTagResponse?>().apply {
                    // An ITException keeps its own code, and any other exception maps to -1.
                    if (e is ITException) {
                        code = e.code
                    } else {
                        code = -1
                    }
                    msg = e.message
                }
                if (continuation.isActive) {
                    continuation.resume(error)
                }
            }
        })
        // Cancelling the coroutine also cancels the queued request through its Future.
        continuation.invokeOnCancellation {
            sync.cancel()
        }
    }

    companion object {
        private fun getInstance(c: Context?, manager: FragmentManager?): OfficialTimbreTagIdlServiceClient {
            // The second check inside the lock stops two threads from both storing a client for
            // one Context.
            if (clientMap[c] == null) {
                synchronized(OfficialTimbreTagIdlServiceClient::class.java) {
                    if (clientMap[c] == null) {
                        clientMap[c] = OfficialTimbreTagIdlServiceClient(manager)
                    }
                }
            }
            // If the stored value is not this client type, a new client is returned and not
            // cached.
            return clientMap[c] as? OfficialTimbreTagIdlServiceClient ?: OfficialTimbreTagIdlServiceClient(manager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): OfficialTimbreTagIdlServiceClient {
            val supportFragmentManager = fragmentActivity.supportFragmentManager
            return getInstance(fragmentActivity, supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): OfficialTimbreTagIdlServiceClient {
            // Each call builds a new client bound to the fragment's child manager.
            return OfficialTimbreTagIdlServiceClient(fragment.childFragmentManager)
        }
    }
}
