/*
 * Exposes two remote calls for subtitle effects, fetching the default song and listing templates,
 * each in a callback form that returns a Future and a suspend form. Every call builds an ordered
 * parameter map, a Gson TypeToken describing the expected ITResponse, and a Requester keyed by a
 * service path, then passes them to the inherited enqueue. The suspend forms wrap that same
 * enqueue in a cancellable coroutine and turn errors into responses rather than exceptions.
 * Companion factories bind a client to an activity's or fragment's FragmentManager, caching one
 * client per activity.
 */
package fm.lizhi.ralrotec.content.idl.subtitleeffect.service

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

import fm.lizhi.ralrotec.content.idl.subtitleeffect.request.ListSubtitleEffectTemplatesRequest
import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.GetDefaultSubtitleEffectSongResponse
import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.ListSubtitleEffectTemplatesResponse

import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

class SubtitleEffectIdlServiceClient(manager: FragmentManager?) : ITClient(manager),
    SubtitleEffectIdlService {

    /**
     * Builds a client with no FragmentManager, so nothing ties it to a screen.
     */
    constructor() : this(null)

    override fun getDefaultSong(callback: MethodCallback<ITResponse<GetDefaultSubtitleEffectSongResponse?>>): Future {
        // getDefaultSong takes no arguments, so the map stays empty but is still sent.
        val paramsMap: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
        // The anonymous TypeToken subclass keeps the full generic type
        // ITResponse<GetDefaultSubtitleEffectSongResponse?>, which erasure would otherwise drop
        // before the response is parsed.
        val type: Type =
            object : TypeToken<ITResponse<GetDefaultSubtitleEffectSongResponse?>>() {}.getType()
        // The path string, service name plus "/getDefaultSong", selects the remote method and must
        // match the one used in the suspend form.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.subtitleeffect.service.SubtitleEffectIdlService/getDefaultSong",
                paramsMap,
                type
            ), callback
        )
    }

    override fun listTemplates(request: ListSubtitleEffectTemplatesRequest, callback: MethodCallback<ITResponse<ListSubtitleEffectTemplatesResponse?>>): Future {
        val paramsMap: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
        // The argument is sent under the key "request".
        paramsMap.put("request", request)
        val type: Type =
            object : TypeToken<ITResponse<ListSubtitleEffectTemplatesResponse?>>() {}.getType()
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.subtitleeffect.service.SubtitleEffectIdlService/listTemplates",
                paramsMap,
                type
            ), callback
        )
    }

    override suspend fun getDefaultSong(): ITResponse<GetDefaultSubtitleEffectSongResponse?>? =
        suspendCancellableCoroutine { continuation ->
            val paramsMap: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            val type =
                object :
                    TypeToken<ITResponse<GetDefaultSubtitleEffectSongResponse?>>() {}.getType()

            // The Future is held in a mutable reference so the cancellation handler registered
            // below can reach the one returned by enqueue.
            val future: Ref.ObjectRef<Future> = Ref.ObjectRef<Future>()
            future.element = enqueue(Requester(
                    "fm.lizhi.ralrotec.content.idl.subtitleeffect.service.SubtitleEffectIdlService/getDefaultSong",
                    paramsMap,
                    type
                ),
                    object : MethodCallback<ITResponse<GetDefaultSubtitleEffectSongResponse?>> {
                        override fun onError(e: Exception) {
                            // Failures are delivered as a response carrying the error code and message
                            val res: ITResponse<GetDefaultSubtitleEffectSongResponse?> =
                                ITResponse<GetDefaultSubtitleEffectSongResponse?>()
                            // An ITException keeps its own code; any other exception, such as a
                            // plain IOException, is reported with code -1 and its message.
                            res.code = (if (e is ITException) e.code else -1)
                            res.msg = e.message
                            // Skips resuming once the coroutine is no longer active, for example
                            // after cancellation, so a late callback does nothing.
                            if (continuation.isActive) {
                                continuation.resume(res)
                            }
                        }

                        override fun onSuccess(result: ITResponse<GetDefaultSubtitleEffectSongResponse?>) {
                            if (continuation.isActive) {
                                continuation.resume(result)
                            }
                        }
                    })
            // Cancelling the calling coroutine also cancels the pending request through its
            // Future.
            continuation.invokeOnCancellation {
                future.element.cancel()
            }
        }

    /**
     * Unlike the callback form, the request may be null here, and a null value is then stored
     * under "request".
     */
    override suspend fun listTemplates(request: ListSubtitleEffectTemplatesRequest?): ITResponse<ListSubtitleEffectTemplatesResponse?>? {
        return suspendCancellableCoroutine { continuation ->
            val paramsMap: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            paramsMap.put("request", request)
            val type =
                object :
                    TypeToken<ITResponse<ListSubtitleEffectTemplatesResponse?>>() {}.getType()

            val future: Ref.ObjectRef<Future> = Ref.ObjectRef<Future>()
            future.element = enqueue(Requester(
                    "fm.lizhi.ralrotec.content.idl.subtitleeffect.service.SubtitleEffectIdlService/listTemplates",
                    paramsMap,
                    type
                ),
                    object : MethodCallback<ITResponse<ListSubtitleEffectTemplatesResponse?>> {
                        override fun onError(e: Exception) {
                            // Failures are delivered as a response carrying the error code and message
                            val res: ITResponse<ListSubtitleEffectTemplatesResponse?> =
                                ITResponse<ListSubtitleEffectTemplatesResponse?>()
                            // Same error mapping as getDefaultSong: ITException code, otherwise
                            // -1.
                            res.code = (if (e is ITException) e.code else -1)
                            res.msg = e.message
                            if (continuation.isActive) {
                                continuation.resume(res)
                            }
                        }

                        override fun onSuccess(result: ITResponse<ListSubtitleEffectTemplatesResponse?>) {
                            if (continuation.isActive) {
                                continuation.resume(result)
                            }
                        }
                    })
            // The handler is registered after enqueue has returned, so future.element is already
            // set when it can run.
            continuation.invokeOnCancellation {
                future.element.cancel()
            }
        }
    }

    companion object {
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): SubtitleEffectIdlServiceClient {
            // Activity clients are cached per activity, so repeated calls with the same activity
            // return one instance.
            return getInstance(fragmentActivity, fragmentActivity.getSupportFragmentManager())
        }

        @JvmStatic
        fun with(fragment: Fragment): SubtitleEffectIdlServiceClient {
            // Fragment clients are not cached, and each call builds a new client on the child
            // FragmentManager.
            return SubtitleEffectIdlServiceClient(fragment.childFragmentManager)
        }

        // One client is cached per context in the shared client map
        private fun getInstance(context: Context?, manager: FragmentManager): SubtitleEffectIdlServiceClient {
            // Double-checked locking: the map is read without the lock, and only a miss takes the
            // class lock and checks again before creating.
            if (clientMap.get(context) == null) {
                synchronized(SubtitleEffectIdlServiceClient::class.java) {
                    if (clientMap.get(context) == null) {
                        clientMap.put(context, SubtitleEffectIdlServiceClient(manager))
                    }
                }
            }
            // If the cached entry is not a SubtitleEffectIdlServiceClient, a fresh, uncached
            // client is returned instead.
            return clientMap.get(context) as? SubtitleEffectIdlServiceClient ?: SubtitleEffectIdlServiceClient(manager)
        }
    }
}
