/*
 * Exposes four remote calls of OfficialCharacterFavoriteIdlService (add favorite, cancel favorite,
 * favorite list and top favorite list), each in a callback form and a suspend form. Each callback
 * method wraps its request under the single key "request", together with a service/method path and
 * a Gson TypeToken for the expected ITResponse. It then passes the Requester to the inherited
 * enqueue and returns that Future. Each suspend method calls its callback twin and turns the
 * callback into a coroutine result, and cancelling the coroutine cancels the Future. Instances
 * come from the constructor or the companion's with factories, which hand a FragmentManager to
 * ITClient.
 */
package fm.lizhi.ralrotec.content.idl.character.service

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

import fm.lizhi.ralrotec.content.idl.character.request.AddFavoriteRequest
import fm.lizhi.ralrotec.content.idl.character.request.CancelFavoriteRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetFavoriteListRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetTopFavoriteListRequest
import fm.lizhi.ralrotec.content.idl.character.response.GetFavoriteListResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetTopFavoriteListResponse

import kotlinx.coroutines.suspendCancellableCoroutine

@Suppress("UNCHECKED_CAST")
class OfficialCharacterFavoriteIdlServiceClient(fragmentManager: FragmentManager? = null) : ITClient(fragmentManager),
    OfficialCharacterFavoriteIdlService {

    override fun addFavorite(request: AddFavoriteRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        // The anonymous TypeToken subclass keeps the full generic type ITResponse<Unit> at
        // runtime, which a plain class literal would lose to erasure; each builder below does the
        // same for its own response type, so the token's type argument must match the callback's.
        val requester = Requester(
            "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterFavoriteIdlService/addFavorite",
            mutableMapOf<String, Any>("request" to request),
            object : TypeToken<ITResponse<Unit>?>() {}.type
        )
        // The Future from enqueue is returned so the caller, or the suspend wrapper below, can
        // cancel the request.
        return enqueue(requester, callback)
    }

    override fun cancelFavorite(request: CancelFavoriteRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val requester = Requester(
            "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterFavoriteIdlService/cancelFavorite",
            mutableMapOf<String, Any>("request" to request),
            object : TypeToken<ITResponse<Unit>?>() {}.type
        )
        return enqueue(requester, callback)
    }

    /**
     * Same pattern as addFavorite, but the path and TypeToken name getFavoriteList and its
     * GetFavoriteListResponse payload.
     */
    override fun getFavoriteList(request: GetFavoriteListRequest, callback: MethodCallback<ITResponse<GetFavoriteListResponse>>): Future {
        val requester = Requester(
            "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterFavoriteIdlService/getFavoriteList",
            mutableMapOf<String, Any>("request" to request),
            object : TypeToken<ITResponse<GetFavoriteListResponse>?>() {}.type
        )
        return enqueue(requester, callback)
    }

    /**
     * Same pattern again, for getTopFavoriteList with a GetTopFavoriteListResponse payload.
     */
    override fun getTopFavoriteList(request: GetTopFavoriteListRequest, callback: MethodCallback<ITResponse<GetTopFavoriteListResponse>>): Future {
        val requester = Requester(
            "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterFavoriteIdlService/getTopFavoriteList",
            mutableMapOf<String, Any>("request" to request),
            object : TypeToken<ITResponse<GetTopFavoriteListResponse>?>() {}.type
        )
        return enqueue(requester, callback)
    }

    /**
     * Suspends until the callback version reports back, and always returns an ITResponse rather
     * than throwing for request errors.
     */
    override suspend fun addFavorite(request: AddFavoriteRequest): ITResponse<Unit> = suspendCancellableCoroutine { continuation ->
        val future = addFavorite(request, object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(value: ITResponse<Unit>) {
                // The isActive check skips resuming a continuation that has already been cancelled
                // or completed.
                if (continuation.isActive) continuation.resumeWith(Result.success(value))
            }
            override fun onError(e: Exception) {
                // Errors resume with success, not failure, so callers must inspect code: an
                // ITException keeps its own code, while any other exception gives code -1 with
                // that exception's message.
                if (continuation.isActive) continuation.resumeWith(Result.success(ITResponse<Unit>().apply {
                    code = if (e is ITException) e.code else -1
                    msg = e.message
                }))
            }
        })
        // Registered after the request has been enqueued, so cancelling the coroutine also cancels
        // the Future of the request in flight.
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Same adapter as the suspend addFavorite, wrapping the callback form of cancelFavorite.
     */
    override suspend fun cancelFavorite(request: CancelFavoriteRequest): ITResponse<Unit> = suspendCancellableCoroutine { continuation ->
        val future = cancelFavorite(request, object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(value: ITResponse<Unit>) {
                if (continuation.isActive) continuation.resumeWith(Result.success(value))
            }
            override fun onError(e: Exception) {
                if (continuation.isActive) continuation.resumeWith(Result.success(ITResponse<Unit>().apply {
                    code = if (e is ITException) e.code else -1
                    msg = e.message
                }))
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Same adapter, here producing ITResponse<GetFavoriteListResponse>; on error the payload is
     * left at whatever a fresh ITResponse holds.
     */
    override suspend fun getFavoriteList(request: GetFavoriteListRequest): ITResponse<GetFavoriteListResponse> = suspendCancellableCoroutine { continuation ->
        val future = getFavoriteList(request, object : MethodCallback<ITResponse<GetFavoriteListResponse>> {
            override fun onSuccess(value: ITResponse<GetFavoriteListResponse>) {
                if (continuation.isActive) continuation.resumeWith(Result.success(value))
            }
            override fun onError(e: Exception) {
                if (continuation.isActive) continuation.resumeWith(Result.success(ITResponse<GetFavoriteListResponse>().apply {
                    code = if (e is ITException) e.code else -1
                    msg = e.message
                }))
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Same adapter for the top list; the error path builds an empty
     * ITResponse<GetTopFavoriteListResponse> carrying only code and msg.
     */
    override suspend fun getTopFavoriteList(request: GetTopFavoriteListRequest): ITResponse<GetTopFavoriteListResponse> = suspendCancellableCoroutine { continuation ->
        val future = getTopFavoriteList(request, object : MethodCallback<ITResponse<GetTopFavoriteListResponse>> {
            override fun onSuccess(value: ITResponse<GetTopFavoriteListResponse>) {
                if (continuation.isActive) continuation.resumeWith(Result.success(value))
            }
            override fun onError(e: Exception) {
                if (continuation.isActive) continuation.resumeWith(Result.success(ITResponse<GetTopFavoriteListResponse>().apply {
                    code = if (e is ITException) e.code else -1
                    msg = e.message
                }))
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    companion object {
        /**
         * Activity callers share one client per activity through getInstance, keyed by the
         * activity itself.
         */
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): OfficialCharacterFavoriteIdlServiceClient =
            getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        /**
         * Fragment callers are not cached, so each call builds a new client bound to the
         * fragment's childFragmentManager.
         */
        @JvmStatic
        fun with(fragment: Fragment): OfficialCharacterFavoriteIdlServiceClient =
            OfficialCharacterFavoriteIdlServiceClient(fragment.childFragmentManager)

        // One client per context, created lazily under a class-wide lock.
        private fun getInstance(context: Context?, fragmentManager: FragmentManager): OfficialCharacterFavoriteIdlServiceClient {
            // The outer check avoids taking the lock once a client exists; the inner check stops
            // two threads that both saw null from each storing their own client.
            if (clientMap[context] == null) {
                synchronized(OfficialCharacterFavoriteIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = OfficialCharacterFavoriteIdlServiceClient(fragmentManager)
                    }
                }
            }
            // If the stored entry is not of this client type, a fresh client is returned without
            // being stored, so the next call builds yet another one.
            return clientMap[context] as? OfficialCharacterFavoriteIdlServiceClient ?: OfficialCharacterFavoriteIdlServiceClient(fragmentManager)
        }
    }
}
