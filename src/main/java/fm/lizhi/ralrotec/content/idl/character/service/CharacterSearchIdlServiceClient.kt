/*
 * Wraps the character search remote service so its four methods can be called either with a
 * callback or as suspend functions. Each call puts its arguments into an ordered name-to-value map
 * and builds a request id from the service path and the method name. It adds a Gson type token for
 * the reply, wraps all three in a Requester and passes it to the inherited enqueue. The suspend
 * forms take the same enqueue path, bridging the callback into a cancellable coroutine and turning
 * failures into a response with an error code instead of throwing. Clients come from the
 * companion's with functions: an activity gets a client cached in clientMap, while a fragment gets
 * a fresh one.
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

import fm.lizhi.ralrotec.content.idl.character.request.HotSearchRequest
import fm.lizhi.ralrotec.content.idl.character.request.SearchSuggestionRequest
import fm.lizhi.ralrotec.content.idl.character.response.CharacterRecommendResponse
import fm.lizhi.ralrotec.content.idl.character.response.HotSearchResponse
import fm.lizhi.ralrotec.content.idl.character.response.SearchPlaceholderResponse
import fm.lizhi.ralrotec.content.idl.character.response.SearchSuggestionResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class CharacterSearchIdlServiceClient @JvmOverloads constructor(
    manager: FragmentManager? = null
) : ITClient(manager), CharacterSearchIdlService {

    companion object {
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): CharacterSearchIdlServiceClient {
            // The cache key is the activity itself, so repeated calls from one activity return one
            // client, built with that activity's support fragment manager.
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): CharacterSearchIdlServiceClient {
            // Not cached: every call builds a new client, bound to the fragment's child fragment
            // manager rather than to its activity's.
            return CharacterSearchIdlServiceClient(fragment.childFragmentManager)
        }

        // One client per context, created lazily with double-checked locking
        private fun getInstance(
            context: Context?,
            manager: FragmentManager?
        ): CharacterSearchIdlServiceClient {
            if (clientMap[context] == null) {
                // Locking on the class object serializes creation for all contexts; the inner null
                // check stops two threads that both saw an empty slot from each storing a client.
                synchronized(CharacterSearchIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = CharacterSearchIdlServiceClient(manager)
                    }
                }
            }
            // The map is read again here. If the entry is missing or not of this type, the as?
            // cast yields null and an uncached client is returned instead.
            return clientMap[context] as? CharacterSearchIdlServiceClient ?: CharacterSearchIdlServiceClient(manager)
        }
    }

    override fun getCharacterRecommendList(
        callback: MethodCallback<ITResponse<CharacterRecommendResponse>>
    ): Future {
        // LinkedHashMap keeps parameters in the order they are put; this method takes none, so the
        // map stays empty.
        val params = LinkedHashMap<String, Any?>()
        // The anonymous subclass keeps the full generic type
        // ITResponse<CharacterRecommendResponse>, which a class literal would lose to erasure, so
        // the reply can be parsed into its payload type.
        val typeToken = object : TypeToken<ITResponse<CharacterRecommendResponse>>() {}
        // The id joins the service's qualified name and the method name with a slash; each method
        // here uses its own name after the slash.
        val reqId = "fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlService/getCharacterRecommendList"
        return enqueue(Requester(reqId, params, typeToken.type), callback)
    }

    override fun getHotSearchList(
        request: HotSearchRequest,
        callback: MethodCallback<ITResponse<HotSearchResponse>>
    ): Future {
        val params = LinkedHashMap<String, Any?>()
        // The argument goes under the key "request", the same key the suspend form of
        // getHotSearchList uses.
        params["request"] = request
        val typeToken = object : TypeToken<ITResponse<HotSearchResponse>>() {}
        val reqId = "fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlService/getHotSearchList"
        return enqueue(Requester(reqId, params, typeToken.type), callback)
    }

    override fun getSearchPlaceholderList(
        callback: MethodCallback<ITResponse<SearchPlaceholderResponse>>
    ): Future {
        val params = LinkedHashMap<String, Any?>()
        val typeToken = object : TypeToken<ITResponse<SearchPlaceholderResponse>>() {}
        val reqId = "fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlService/getSearchPlaceholderList"
        return enqueue(Requester(reqId, params, typeToken.type), callback)
    }

    override fun getSearchSuggestion(
        request: SearchSuggestionRequest,
        callback: MethodCallback<ITResponse<SearchSuggestionResponse>>
    ): Future {
        val params = LinkedHashMap<String, Any?>()
        params["request"] = request
        val typeToken = object : TypeToken<ITResponse<SearchSuggestionResponse>>() {}
        val reqId = "fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlService/getSearchSuggestion"
        return enqueue(Requester(reqId, params, typeToken.type), callback)
    }

    override suspend fun getCharacterRecommendList(): ITResponse<CharacterRecommendResponse> {
        // Suspends until one of the callback methods below resumes it; the result comes only from
        // the callback.
        return suspendCancellableCoroutine { continuation ->
            val params = LinkedHashMap<String, Any?>()
            val typeToken = object : TypeToken<ITResponse<CharacterRecommendResponse>>() {}
            val reqId = "fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlService/getCharacterRecommendList"
            val call = enqueue(Requester(reqId, params, typeToken.type), object : MethodCallback<ITResponse<CharacterRecommendResponse>> {
                override fun onError(e: Exception) {
                    val response = ITResponse<CharacterRecommendResponse>()
                    // Failures become an ordinary response: an ITException keeps its own code and
                    // any other exception gets -1. Callers of the suspend form therefore check
                    // code rather than catch.
                    response.code = if (e is ITException) e.code else -1
                    response.msg = e.message
                    // The isActive check skips resuming once the coroutine has been cancelled or
                    // already resumed, so a late callback does nothing.
                    if (continuation.isActive) continuation.resume(response)
                }

                override fun onSuccess(result: ITResponse<CharacterRecommendResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }
            })
            // Forwards coroutine cancellation to the Future returned by enqueue; it is registered
            // after enqueue, so call is already assigned when it runs.
            continuation.invokeOnCancellation { call.cancel() }
        }
    }

    /**
     * Same bridge as getCharacterRecommendList: no parameters, errors mapped to a response,
     * cancellation forwarded to the Future.
     */
    override suspend fun getSearchPlaceholderList(): ITResponse<SearchPlaceholderResponse> {
        return suspendCancellableCoroutine { continuation ->
            val params = LinkedHashMap<String, Any?>()
            val typeToken = object : TypeToken<ITResponse<SearchPlaceholderResponse>>() {}
            val reqId = "fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlService/getSearchPlaceholderList"
            val call = enqueue(Requester(reqId, params, typeToken.type), object : MethodCallback<ITResponse<SearchPlaceholderResponse>> {
                override fun onError(e: Exception) {
                    val response = ITResponse<SearchPlaceholderResponse>()
                    response.code = if (e is ITException) e.code else -1
                    response.msg = e.message
                    if (continuation.isActive) continuation.resume(response)
                }

                override fun onSuccess(result: ITResponse<SearchPlaceholderResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }
    }

    override suspend fun getHotSearchList(request: HotSearchRequest): ITResponse<HotSearchResponse> {
        return suspendCancellableCoroutine { continuation ->
            val params = LinkedHashMap<String, Any?>()
            // Uses the same key as the callback form, so both forms of getHotSearchList send the
            // same parameter map.
            params["request"] = request
            val typeToken = object : TypeToken<ITResponse<HotSearchResponse>>() {}
            val reqId = "fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlService/getHotSearchList"
            val call = enqueue(Requester(reqId, params, typeToken.type), object : MethodCallback<ITResponse<HotSearchResponse>> {
                override fun onError(e: Exception) {
                    val response = ITResponse<HotSearchResponse>()
                    response.code = if (e is ITException) e.code else -1
                    response.msg = e.message
                    if (continuation.isActive) continuation.resume(response)
                }

                override fun onSuccess(result: ITResponse<HotSearchResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }
    }

    /**
     * Example: a failure whose exception is not an ITException and whose message is "timeout"
     * returns a response with code -1 and msg "timeout" instead of throwing.
     */
    override suspend fun getSearchSuggestion(request: SearchSuggestionRequest): ITResponse<SearchSuggestionResponse> {
        return suspendCancellableCoroutine { continuation ->
            val params = LinkedHashMap<String, Any?>()
            params["request"] = request
            val typeToken = object : TypeToken<ITResponse<SearchSuggestionResponse>>() {}
            val reqId = "fm.lizhi.ralrotec.content.idl.character.service.CharacterSearchIdlService/getSearchSuggestion"
            val call = enqueue(Requester(reqId, params, typeToken.type), object : MethodCallback<ITResponse<SearchSuggestionResponse>> {
                override fun onError(e: Exception) {
                    val response = ITResponse<SearchSuggestionResponse>()
                    response.code = if (e is ITException) e.code else -1
                    response.msg = e.message
                    // The response is built even when the coroutine is no longer active; it is
                    // then simply dropped.
                    if (continuation.isActive) continuation.resume(response)
                }

                override fun onSuccess(result: ITResponse<SearchSuggestionResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }
    }
}
