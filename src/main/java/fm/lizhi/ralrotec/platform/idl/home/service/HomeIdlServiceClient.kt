/*
 * Implements the home service on top of ITClient by turning each of six calls into a Requester and
 * handing it to enqueue. Each Requester names the remote method and carries an ordered parameter
 * map and the Gson type the reply is parsed into. Every call exists twice: a callback form that
 * returns the Future from enqueue to the caller, and a suspend form that wraps the same request in
 * a cancellable coroutine and ties coroutine cancellation to that Future. The suspend forms report
 * request failures as an ITResponse with a code and message instead of throwing. The companion
 * hands out one cached client per activity, or a fresh client on every call for a fragment.
 */
package fm.lizhi.ralrotec.platform.idl.home.service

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

import fm.lizhi.ralrotec.platform.idl.home.request.GetRecommendGroupCharactersRequest
import fm.lizhi.ralrotec.platform.idl.home.response.GetCharacterCountsResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetCharacterLibraryPageDataResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetCreationPageDataResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetHomeConfigResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetRecentCharacterInfoResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetRecommendGroupCharactersResponse

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The optional FragmentManager is only passed on to ITClient; the companion factories always
 * supply one, while direct construction may leave it null.
 */
class HomeIdlServiceClient(manager: FragmentManager? = null) : ITClient(manager), HomeIdlService {


    /**
     * Takes no arguments, so the parameter map stays empty; the caller keeps the returned Future
     * and can cancel the request through it.
     */
    override fun getHomeConfig(callback: MethodCallback<ITResponse<GetHomeConfigResponse>>): Future {
        // LinkedHashMap keeps parameters in insertion order, which only matters for calls that add
        // more than one; here it is sent empty.
        val params = LinkedHashMap<String, Any?>()
        // The anonymous TypeToken subclass keeps the full generic type
        // ITResponse<GetHomeConfigResponse>, which a plain class literal would erase to
        // ITResponse, so the reply can be parsed into the concrete payload type.
        val responseType =
                object : TypeToken<ITResponse<GetHomeConfigResponse>>() {}.type
        // The method path is the service's qualified name, a slash, then the method name; every
        // call below follows this pattern with its own name.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getHomeConfig",
                params,
                responseType,
            ),
            callback,
        )
    }

    /**
     * The only call with an argument; the request object is passed on as given, with no null check
     * or validation here.
     */
    override fun getRecommendGroupCharacters(request: GetRecommendGroupCharactersRequest,
            callback: MethodCallback<ITResponse<GetRecommendGroupCharactersResponse>>): Future {
        val params = LinkedHashMap<String, Any?>()
        // The key "request" is the parameter name sent with the call; a different key would send
        // the object under another name.
        params["request"] = request
        val responseType =
                object : TypeToken<ITResponse<GetRecommendGroupCharactersResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getRecommendGroupCharacters",
                params,
                responseType,
            ),
            callback,
        )
    }

    /**
     * Same shape as getHomeConfig: empty params, a TypeToken-captured response type, and the
     * Future returned to the caller.
     */
    override fun getRecentCharacterInfo(callback: MethodCallback<ITResponse<GetRecentCharacterInfoResponse>>): Future {
        val params = LinkedHashMap<String, Any?>()
        val responseType =
                object : TypeToken<ITResponse<GetRecentCharacterInfoResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getRecentCharacterInfo",
                params,
                responseType,
            ),
            callback,
        )
    }

    override fun getCharacterCounts(callback: MethodCallback<ITResponse<GetCharacterCountsResponse>>): Future {
        val params = LinkedHashMap<String, Any?>()
        val responseType =
                object : TypeToken<ITResponse<GetCharacterCountsResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getCharacterCounts",
                params,
                responseType,
            ),
            callback,
        )
    }

    override fun getCharacterLibraryPageData(callback: MethodCallback<ITResponse<GetCharacterLibraryPageDataResponse>>): Future {
        val params = LinkedHashMap<String, Any?>()
        val responseType =
                object : TypeToken<ITResponse<GetCharacterLibraryPageDataResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getCharacterLibraryPageData",
                params,
                responseType,
            ),
            callback,
        )
    }

    /**
     * Last of the callback forms; only the method path and response type differ from the other
     * argument-free calls.
     */
    override fun getCreationPageData(callback: MethodCallback<ITResponse<GetCreationPageDataResponse>>): Future {
        val params = LinkedHashMap<String, Any?>()
        val responseType =
                object : TypeToken<ITResponse<GetCreationPageDataResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getCreationPageData",
                params,
                responseType,
            ),
            callback,
        )
    }

    /**
     * Suspends until enqueue's callback fires and resumes with a response in both outcomes: the
     * server result on success, a locally built ITResponse on error. Callers must therefore check
     * code instead of relying on try/catch; cancelling the coroutine still ends the wait with
     * CancellationException.
     */
    override suspend fun getHomeConfig() = suspendCancellableCoroutine<ITResponse<GetHomeConfigResponse>> { cont ->
        val params = LinkedHashMap<String, Any?>()
        val responseType = object : TypeToken<ITResponse<GetHomeConfigResponse>>() {}.type
        // enqueue runs first so that its Future exists before the cancellation handler below is
        // registered against it.
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getHomeConfig",
                params,
                responseType,
            ),
            object : MethodCallback<ITResponse<GetHomeConfigResponse>> {
                override fun onSuccess(result: ITResponse<GetHomeConfigResponse>) {
                    // The isActive guard drops a result that arrives after cancellation or after
                    // the continuation has already been resumed; resuming a second time would
                    // throw IllegalStateException.
                    if (cont.isActive) cont.resume(result)
                }

                override fun onError(e: Exception) {
                    // Builds the failure reply locally; its payload is left as the no-argument
                    // ITResponse constructor sets it, so only code and msg carry information here.
                    val errResponse = ITResponse<GetHomeConfigResponse>().apply {
                        // An ITException keeps its own code; any other exception maps to -1. For
                        // example, a timeout thrown as a plain exception yields code -1 and that
                        // exception's message, which may be null.
                        code = if (e is ITException) e.code else -1
                        msg = e.message
                    }
                    if (cont.isActive) cont.resume(errResponse)
                }
            },
        )
        // Cancelling the coroutine cancels the Future from enqueue too; if cancellation already
        // happened before this line, the handler runs at once, so the request is still cancelled.
        cont.invokeOnCancellation { future.cancel() }
    }

    /**
     * Coroutine form of the argument-taking call; the request travels under the same "request" key
     * as in the callback form.
     */
    override suspend fun getRecommendGroupCharacters(request: GetRecommendGroupCharactersRequest) = suspendCancellableCoroutine<ITResponse<GetRecommendGroupCharactersResponse>> { cont ->
        val params = LinkedHashMap<String, Any?>()
        params["request"] = request
        val responseType = object : TypeToken<ITResponse<GetRecommendGroupCharactersResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getRecommendGroupCharacters",
                params,
                responseType,
            ),
            object : MethodCallback<ITResponse<GetRecommendGroupCharactersResponse>> {
                override fun onSuccess(result: ITResponse<GetRecommendGroupCharactersResponse>) {
                    if (cont.isActive) cont.resume(result)
                }

                override fun onError(e: Exception) {
                    val errResponse = ITResponse<GetRecommendGroupCharactersResponse>().apply {
                        code = if (e is ITException) e.code else -1
                        msg = e.message
                    }
                    // As on success, the guard keeps a late error from resuming a continuation
                    // that is cancelled or already finished.
                    if (cont.isActive) cont.resume(errResponse)
                }
            },
        )
        cont.invokeOnCancellation { future.cancel() }
    }

    /**
     * Matches getHomeConfig's coroutine form except for the method path and response type; a
     * change to the error mapping has to be repeated in each of the six suspend methods.
     */
    override suspend fun getRecentCharacterInfo() = suspendCancellableCoroutine<ITResponse<GetRecentCharacterInfoResponse>> { cont ->
        val params = LinkedHashMap<String, Any?>()
        val responseType = object : TypeToken<ITResponse<GetRecentCharacterInfoResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getRecentCharacterInfo",
                params,
                responseType,
            ),
            object : MethodCallback<ITResponse<GetRecentCharacterInfoResponse>> {
                override fun onSuccess(result: ITResponse<GetRecentCharacterInfoResponse>) {
                    if (cont.isActive) cont.resume(result)
                }

                override fun onError(e: Exception) {
                    val errResponse = ITResponse<GetRecentCharacterInfoResponse>().apply {
                        code = if (e is ITException) e.code else -1
                        msg = e.message
                    }
                    if (cont.isActive) cont.resume(errResponse)
                }
            },
        )
        cont.invokeOnCancellation { future.cancel() }
    }

    override suspend fun getCharacterCounts() = suspendCancellableCoroutine<ITResponse<GetCharacterCountsResponse>> { cont ->
        val params = LinkedHashMap<String, Any?>()
        val responseType = object : TypeToken<ITResponse<GetCharacterCountsResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getCharacterCounts",
                params,
                responseType,
            ),
            object : MethodCallback<ITResponse<GetCharacterCountsResponse>> {
                override fun onSuccess(result: ITResponse<GetCharacterCountsResponse>) {
                    if (cont.isActive) cont.resume(result)
                }

                override fun onError(e: Exception) {
                    val errResponse = ITResponse<GetCharacterCountsResponse>().apply {
                        code = if (e is ITException) e.code else -1
                        msg = e.message
                    }
                    if (cont.isActive) cont.resume(errResponse)
                }
            },
        )
        // Without this handler, a cancelled caller would stop waiting while the Future from
        // enqueue would never be cancelled.
        cont.invokeOnCancellation { future.cancel() }
    }

    override suspend fun getCharacterLibraryPageData() = suspendCancellableCoroutine<ITResponse<GetCharacterLibraryPageDataResponse>> { cont ->
        val params = LinkedHashMap<String, Any?>()
        val responseType = object : TypeToken<ITResponse<GetCharacterLibraryPageDataResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getCharacterLibraryPageData",
                params,
                responseType,
            ),
            object : MethodCallback<ITResponse<GetCharacterLibraryPageDataResponse>> {
                override fun onSuccess(result: ITResponse<GetCharacterLibraryPageDataResponse>) {
                    if (cont.isActive) cont.resume(result)
                }

                override fun onError(e: Exception) {
                    val errResponse = ITResponse<GetCharacterLibraryPageDataResponse>().apply {
                        code = if (e is ITException) e.code else -1
                        msg = e.message
                    }
                    if (cont.isActive) cont.resume(errResponse)
                }
            },
        )
        cont.invokeOnCancellation { future.cancel() }
    }

    /**
     * The last coroutine wrapper, with the same success, error and cancellation handling as the
     * ones above.
     */
    override suspend fun getCreationPageData() = suspendCancellableCoroutine<ITResponse<GetCreationPageDataResponse>> { cont ->
        val params = LinkedHashMap<String, Any?>()
        val responseType = object : TypeToken<ITResponse<GetCreationPageDataResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlService/getCreationPageData",
                params,
                responseType,
            ),
            object : MethodCallback<ITResponse<GetCreationPageDataResponse>> {
                override fun onSuccess(result: ITResponse<GetCreationPageDataResponse>) {
                    if (cont.isActive) cont.resume(result)
                }

                override fun onError(e: Exception) {
                    val errResponse = ITResponse<GetCreationPageDataResponse>().apply {
                        code = if (e is ITException) e.code else -1
                        msg = e.message
                    }
                    if (cont.isActive) cont.resume(errResponse)
                }
            },
        )
        cont.invokeOnCancellation { future.cancel() }
    }

    companion object {
        // One client per context, created lazily with double-checked locking.
        private fun getInstance(context: Context?, manager: FragmentManager): HomeIdlServiceClient {
            // The first, unlocked check skips the class lock once a client exists for this
            // context; the second check, under the lock, stops two threads that both saw null from
            // each creating a client.
            if (clientMap.get(context) == null) {
                synchronized(HomeIdlServiceClient::class.java) {
                    if (clientMap.get(context) == null) {
                        // The manager is used only when the client is first created; later calls
                        // for the same context get the stored client whatever manager they pass.
                        clientMap.put(context, HomeIdlServiceClient(manager))
                    }
                }
            }
            // If the lookup yields null or a value of another type, a new client is returned
            // without being stored, so the next call builds yet another.
            return clientMap[context] as? HomeIdlServiceClient ?: HomeIdlServiceClient(manager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): HomeIdlServiceClient {
            // The activity doubles as the cache key, so repeated calls with one activity return
            // the same client, built around its support fragment manager.
            val manager = fragmentActivity.supportFragmentManager
            return getInstance(fragmentActivity, manager)
        }

        @JvmStatic
        fun with(fragment: Fragment): HomeIdlServiceClient {
            // Nothing is cached on this path: every call, even a second one for the same fragment,
            // constructs a new client.
            val manager = fragment.childFragmentManager
            // Each fragment gets its own client bound to its child manager, so its requests
            // follow that fragment's lifecycle and not the one of a shared per-context client.
            return HomeIdlServiceClient(manager)
        }
    }
}
