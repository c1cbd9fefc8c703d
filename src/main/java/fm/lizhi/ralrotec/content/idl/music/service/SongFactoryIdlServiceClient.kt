/*
 * Sends SongFactoryIdlService's submitTask and submitTaskV2 through ITClient's enqueue, each in a
 * callback form that returns the Future and a suspending form built on that callback. All four
 * build one Requester from a method path, a map with the request under "request", and a Gson type
 * for the reply. submitTask replies carry ITResponse<Unit>, and submitTaskV2 replies carry a
 * SongFactorySubmitTaskResponse. Clients are cached per activity in clientMap and built anew for
 * each fragment call.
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
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import fm.lizhi.ralrotec.content.idl.music.response.SongFactorySubmitTaskResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A null fragment manager is the default and is passed to ITClient as is.
 */
class SongFactoryIdlServiceClient(
    fragmentManager: FragmentManager? = null
) : SongFactoryIdlService, ITClient(fragmentManager) {
    /**
     * The returned Future is the caller's handle to cancel this request. The reply type is
     * ITResponse<Unit>, so only its code and msg carry information.
     */
    override fun submitTask(
        request: SubmitTaskRequest,
        callback: MethodCallback<ITResponse<Unit>>
    ): Future = enqueue(Requester(
            "fm.lizhi.ralrotec.content.idl.music.service.SongFactoryIdlService/submitTask",
            mutableMapOf<String, Any?>("request" to request),
            object : TypeToken<ITResponse<Unit>?>() {}.type
        ), callback)

    /**
     * Same request as submitTask, but sent to the submitTaskV2 path with a typed reply. The
     * TypeToken subclass keeps that generic type available at runtime for parsing.
     */
    override fun submitTaskV2(
        request: SubmitTaskRequest,
        callback: MethodCallback<ITResponse<SongFactorySubmitTaskResponse>>
    ): Future = enqueue(Requester(
            "fm.lizhi.ralrotec.content.idl.music.service.SongFactoryIdlService/submitTaskV2",
            mutableMapOf<String, Any?>("request" to request),
            object :
                TypeToken<ITResponse<SongFactorySubmitTaskResponse>?>() {}.type
        ), callback)

    /**
     * A failed call does not throw here. The caller gets an ITResponse whose code and msg describe
     * the error, so the code must be checked.
     */
    override suspend fun submitTask(request: SubmitTaskRequest): ITResponse<Unit> {
        return suspendCancellableCoroutine { continuation ->
            val callback = object : MethodCallback<ITResponse<Unit>> {
                override fun onSuccess(result: ITResponse<Unit>) {
                    // Skipping the resume once the continuation is no longer active drops late
                    // results after cancellation and prevents a second resume.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

                override fun onError(e: Exception) {
                    if (continuation.isActive) {
                        continuation.resume(
                            ITResponse<Unit>().also {
                                // For example, an ITException with code 500 gives code 500. An
                                // exception of any other type gives -1, and either way msg is the
                                // exception's message.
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
                    "fm.lizhi.ralrotec.content.idl.music.service.SongFactoryIdlService/submitTask",
                    mutableMapOf<String, Any?>("request" to request),
                    object : TypeToken<ITResponse<Unit>?>() {}.type
                ), callback
            )

            // If the coroutine was already cancelled before this registration, the handler runs at
            // once and still cancels the queued request.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    /**
     * Behaves like the suspending submitTask, including error mapping and cancellation, but
     * targets submitTaskV2 and yields its typed response.
     */
    override suspend fun submitTaskV2(request: SubmitTaskRequest): ITResponse<SongFactorySubmitTaskResponse> {
        return suspendCancellableCoroutine { continuation ->
            val callback = object : MethodCallback<ITResponse<SongFactorySubmitTaskResponse>> {
                override fun onSuccess(result: ITResponse<SongFactorySubmitTaskResponse>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }

                override fun onError(e: Exception) {
                    if (continuation.isActive) {
                        continuation.resume(
                            ITResponse<SongFactorySubmitTaskResponse>().also {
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
                    "fm.lizhi.ralrotec.content.idl.music.service.SongFactoryIdlService/submitTaskV2",
                    mutableMapOf<String, Any?>("request" to request),
                    object : TypeToken<ITResponse<SongFactorySubmitTaskResponse>?>() {}.type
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
        ): SongFactoryIdlServiceClient {
            // The unlocked check lets calls for an activity that already has a client skip
            // synchronization.
            if (clientMap[context] == null) {
                synchronized(SongFactoryIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        // The fragment manager given here stays with the client.
                        clientMap[context] = SongFactoryIdlServiceClient(fragmentManager)
                    }
                }
            }
            // A non-matching entry under this context yields a fresh, unstored client instead of a
            // cast failure.
            return clientMap[context] as? SongFactoryIdlServiceClient ?: SongFactoryIdlServiceClient(fragmentManager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): SongFactoryIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): SongFactoryIdlServiceClient {
            // Nothing is cached here. Each call makes a separate client bound to the fragment's
            // child fragment manager.
            return SongFactoryIdlServiceClient(fragment.childFragmentManager)
        }
    }
}
