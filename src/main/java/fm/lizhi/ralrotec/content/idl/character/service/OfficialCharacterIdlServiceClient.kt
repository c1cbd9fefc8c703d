/*
 * Calls the remote operations of OfficialCharacterIdlService through the inherited
 * ITClient.enqueue, and gives each one in two forms: a callback form that returns the Future from
 * enqueue, and a suspend form that wraps the same call in a cancellable coroutine. Every call
 * takes one path. The optional request goes into an args map under the key "request", a Gson
 * TypeToken records the full ITResponse type of the reply, and both travel in a Requester named by
 * a service path string. The suspend forms turn an error into an ITResponse rather than rethrowing
 * it, so callers of either form read failure from the response. Instances come from the
 * constructors or the companion's with functions, and only the activity path reuses a cached
 * client from clientMap.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import fm.lizhi.ralrotec.content.idl.character.request.GetByParamsRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetOfficialTimbresRequest
import fm.lizhi.ralrotec.content.idl.character.request.OfficialGetCharacterDetailRequest
import fm.lizhi.ralrotec.content.idl.character.request.OfficialGetCharacterDetailV2Request
import fm.lizhi.ralrotec.content.idl.character.request.SearchOfficialCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.response.GetByParamsResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetOfficialTimbresResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetOperatorRecommendCharactersResponse
import fm.lizhi.ralrotec.content.idl.character.response.OfficialGetCharacterDetailResponse
import fm.lizhi.ralrotec.content.idl.character.response.OfficialGetCharacterDetailV2Response
import fm.lizhi.ralrotec.content.idl.character.response.OfficialGetTopListResponse
import fm.lizhi.ralrotec.content.idl.character.response.SearchOfficialCharacterResponse
import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Extends ITClient for enqueue and clientMap, and implements OfficialCharacterIdlService with both
 * call forms, so callers can hold it by the interface type.
 */
class OfficialCharacterIdlServiceClient : ITClient, OfficialCharacterIdlService {

    /**
     * A client built this way passes null to ITClient, so no FragmentManager is attached to it.
     */
    constructor() : this(null)

    /**
     * Both with functions end up here, and the manager is handed unchanged to the ITClient
     * constructor.
     */
    constructor(fragmentManager: FragmentManager?) : super(fragmentManager)

    companion object {
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): OfficialCharacterIdlServiceClient {
            // An activity supplies its supportFragmentManager, and getInstance uses the activity
            // itself as the cache key.
            val supportFragmentManager = fragmentActivity.supportFragmentManager
            return getInstance(fragmentActivity, supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): OfficialCharacterIdlServiceClient {
            // Unlike the activity overload, this skips the cache. Every call builds a new client
            // bound to the fragment's childFragmentManager, so two calls on one fragment give two
            // distinct instances.
            return OfficialCharacterIdlServiceClient(fragment.childFragmentManager)
        }

        // One client per context, cached in the shared ITClient.clientMap
        private fun getInstance(context: Context?, fragmentManager: FragmentManager): OfficialCharacterIdlServiceClient {
            // The first lookup runs outside the lock, so the common case of an existing client
            // takes no lock. The as? cast yields null both for a missing key and for an entry of
            // another type.
            var client = clientMap[context] as? OfficialCharacterIdlServiceClient
            if (client == null) {
                // The lock is the class object, so creation is serialized across all contexts. The
                // second lookup inside it stops two threads that both missed above from each
                // making a client.
                synchronized(OfficialCharacterIdlServiceClient::class.java) {
                    client = clientMap[context] as? OfficialCharacterIdlServiceClient
                    if (client == null) {
                        // Only the first caller for a context decides the fragmentManager. A later
                        // caller with the same context gets this instance back unchanged. An entry
                        // of another client type under this context is replaced.
                        client = OfficialCharacterIdlServiceClient(fragmentManager)
                        clientMap[context] = client
                    }
                }
            }
            // Here client is non-null on every branch, because it was either found by a lookup or
            // just created, so the !! does not throw.
            return client!!
        }
    }

    /**
     * Callback form: it returns the Future from enqueue, and the outcome reaches the caller only
     * through callback. The suspend overload further down sends the same Requester.
     */
    override fun getByParams(
        request: GetByParamsRequest,
        callback: MethodCallback<ITResponse<GetByParamsResponse>>
    ): Future {
        // The map holds String to Any, so the request must be non-null. Every method here that
        // takes a request stores it under this same key.
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop, so
        // the reply type is ITResponse<GetByParamsResponse> rather than a bare ITResponse.
        val returnType = object : TypeToken<ITResponse<GetByParamsResponse>>() {}.type
        // The path is the fully qualified service name and the method name joined by a slash. Only
        // the path and the reply type separate this Requester from the other methods' Requesters.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getByParams",
                args,
                returnType
            ), callback
        )
    }

    override fun getCategory(
        callback: MethodCallback<ITResponse<GetCategoryResponse>>
    ): Future {
        // With no request, the args map is still passed, just empty, because Requester takes a map
        // in every call here.
        val args = mutableMapOf<String, Any>()
        val returnType = object : TypeToken<ITResponse<GetCategoryResponse>>() {}.type
        // Same path prefix as every other call, and only the method name after the slash changes.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getCategory",
                args,
                returnType
            ), callback
        )
    }

    override fun getCharacterDetail(
        request: OfficialGetCharacterDetailRequest,
        callback: MethodCallback<ITResponse<OfficialGetCharacterDetailResponse>>
    ): Future {
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<OfficialGetCharacterDetailResponse>>() {}.type
        // Shares its request key and call shape with getCharacterDetailV2. The two differ only in
        // types and path suffix, so the overload the caller picks decides which version is called.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getCharacterDetail",
                args,
                returnType
            ), callback
        )
    }

    override fun getCharacterDetailV2(
        request: OfficialGetCharacterDetailV2Request,
        callback: MethodCallback<ITResponse<OfficialGetCharacterDetailV2Response>>
    ): Future {
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<OfficialGetCharacterDetailV2Response>>() {}.type
        // The V2 suffix is part of the method name in the path, so this reaches a separate remote
        // method from getCharacterDetail.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getCharacterDetailV2",
                args,
                returnType
            ), callback
        )
    }

    override fun getOfficialTimbres(
        request: GetOfficialTimbresRequest,
        callback: MethodCallback<ITResponse<GetOfficialTimbresResponse>>
    ): Future {
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<GetOfficialTimbresResponse>>() {}.type
        // Returns without waiting for the reply, so any result handling belongs in callback.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getOfficialTimbres",
                args,
                returnType
            ), callback
        )
    }

    override fun getOperatorRecommendCharacters(
        callback: MethodCallback<ITResponse<GetOperatorRecommendCharactersResponse>>
    ): Future {
        // Empty args, like getCategory and getTopList: these three calls take no request.
        val args = mutableMapOf<String, Any>()
        val returnType = object : TypeToken<ITResponse<GetOperatorRecommendCharactersResponse>>() {}.type
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getOperatorRecommendCharacters",
                args,
                returnType
            ), callback
        )
    }

    override fun getTopList(
        callback: MethodCallback<ITResponse<OfficialGetTopListResponse>>
    ): Future {
        val args = mutableMapOf<String, Any>()
        val returnType = object : TypeToken<ITResponse<OfficialGetTopListResponse>>() {}.type
        // Shares its empty args with getCategory, so the path and reply type alone tell the two
        // calls apart.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getTopList",
                args,
                returnType
            ), callback
        )
    }

    override fun searchOfficialCharacter(
        request: SearchOfficialCharacterRequest,
        callback: MethodCallback<ITResponse<SearchOfficialCharacterResponse>>
    ): Future {
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<SearchOfficialCharacterResponse>>() {}.type
        // The search request object goes into args as-is, and nothing here reads or checks its
        // fields.
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/searchOfficialCharacter",
                args,
                returnType
            ), callback
        )
    }

    /**
     * Suspend form: it suspends until one of the callback methods runs and does not rethrow the
     * call's error. An error comes back as an ITResponse whose code and msg come from the
     * exception, so the caller must check code.
     */
    override suspend fun getCategory(
    ): ITResponse<GetCategoryResponse> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        val returnType = object : TypeToken<ITResponse<GetCategoryResponse>>() {}.type
        // The Future is kept so that the cancellation handler at the end can cancel this call.
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getCategory",
                args,
                returnType
            ),
            object : MethodCallback<ITResponse<GetCategoryResponse>> {
                override fun onSuccess(result: ITResponse<GetCategoryResponse>) {
                    // The isActive check skips the resume once the coroutine is cancelled or
                    // already resumed, so a reply that arrives after cancellation is dropped.
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(e: Exception) {
                    // A fresh response carries no payload, so its data keeps ITResponse's
                    // defaults, and only code and msg describe the failure.
                    val itResponse = ITResponse<GetCategoryResponse>()
                    // Example: an ITException carrying code 3 gives code 3, while any other
                    // exception, such as an IOException, gives -1. This lets a caller tell a coded
                    // service error from a local failure.
                    itResponse.code = if (e is ITException) e.code else -1
                    // msg may be null, because an exception need not carry a message.
                    itResponse.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(itResponse)
                    }
                }
            }
        )
        // This is registered after enqueue. If the coroutine is already cancelled by then,
        // kotlinx.coroutines runs the handler at once, so the Future is cancelled either way.
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Same suspend pattern as getCategory, and with no request only the reply type and path
     * change.
     */
    override suspend fun getOperatorRecommendCharacters(
    ): ITResponse<GetOperatorRecommendCharactersResponse> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        val returnType = object : TypeToken<ITResponse<GetOperatorRecommendCharactersResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getOperatorRecommendCharacters",
                args,
                returnType
            ),
            object : MethodCallback<ITResponse<GetOperatorRecommendCharactersResponse>> {
                override fun onSuccess(result: ITResponse<GetOperatorRecommendCharactersResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(e: Exception) {
                    val itResponse = ITResponse<GetOperatorRecommendCharactersResponse>()
                    // Non-ITException failures all collapse to -1, so their cause survives only in
                    // msg.
                    itResponse.code = if (e is ITException) e.code else -1
                    itResponse.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(itResponse)
                    }
                }
            }
        )
        // Without this handler, a cancelled caller would leave the call running until the callback
        // fired and then be ignored by the isActive checks.
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * A failed call still returns normally here, with the error code set, rather than throwing to
     * the caller.
     */
    override suspend fun getTopList(
    ): ITResponse<OfficialGetTopListResponse> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        val returnType = object : TypeToken<ITResponse<OfficialGetTopListResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getTopList",
                args,
                returnType
            ),
            object : MethodCallback<ITResponse<OfficialGetTopListResponse>> {
                override fun onSuccess(result: ITResponse<OfficialGetTopListResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(e: Exception) {
                    val itResponse = ITResponse<OfficialGetTopListResponse>()
                    itResponse.code = if (e is ITException) e.code else -1
                    itResponse.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(itResponse)
                    }
                }
            }
        )
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Puts the request into args exactly as the callback form does, so both forms send the same
     * Requester for the same request.
     */
    override suspend fun getByParams(
        request: GetByParamsRequest,
    ): ITResponse<GetByParamsResponse> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<GetByParamsResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getByParams",
                args,
                returnType
            ),
            object : MethodCallback<ITResponse<GetByParamsResponse>> {
                override fun onSuccess(result: ITResponse<GetByParamsResponse>) {
                    // onSuccess passes the service's ITResponse through unchanged, so any nonzero
                    // code the service sets reaches the caller as is.
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(e: Exception) {
                    val itResponse = ITResponse<GetByParamsResponse>()
                    itResponse.code = if (e is ITException) e.code else -1
                    itResponse.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(itResponse)
                    }
                }
            }
        )
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Suspend twin of the callback getCharacterDetail, with the same path, key and reply type.
     */
    override suspend fun getCharacterDetail(
        request: OfficialGetCharacterDetailRequest,
    ): ITResponse<OfficialGetCharacterDetailResponse> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<OfficialGetCharacterDetailResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getCharacterDetail",
                args,
                returnType
            ),
            object : MethodCallback<ITResponse<OfficialGetCharacterDetailResponse>> {
                override fun onSuccess(result: ITResponse<OfficialGetCharacterDetailResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(e: Exception) {
                    val itResponse = ITResponse<OfficialGetCharacterDetailResponse>()
                    itResponse.code = if (e is ITException) e.code else -1
                    itResponse.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(itResponse)
                    }
                }
            }
        )
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Suspend twin of the V2 callback form, and its reply type stays
     * OfficialGetCharacterDetailV2Response.
     */
    override suspend fun getCharacterDetailV2(
        request: OfficialGetCharacterDetailV2Request,
    ): ITResponse<OfficialGetCharacterDetailV2Response> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<OfficialGetCharacterDetailV2Response>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getCharacterDetailV2",
                args,
                returnType
            ),
            object : MethodCallback<ITResponse<OfficialGetCharacterDetailV2Response>> {
                override fun onSuccess(result: ITResponse<OfficialGetCharacterDetailV2Response>) {
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(e: Exception) {
                    val itResponse = ITResponse<OfficialGetCharacterDetailV2Response>()
                    itResponse.code = if (e is ITException) e.code else -1
                    itResponse.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(itResponse)
                    }
                }
            }
        )
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Same shape as the other request-taking suspend forms, and only the request type, reply type
     * and path differ.
     */
    override suspend fun getOfficialTimbres(
        request: GetOfficialTimbresRequest,
    ): ITResponse<GetOfficialTimbresResponse> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<GetOfficialTimbresResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/getOfficialTimbres",
                args,
                returnType
            ),
            object : MethodCallback<ITResponse<GetOfficialTimbresResponse>> {
                override fun onSuccess(result: ITResponse<GetOfficialTimbresResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(e: Exception) {
                    val itResponse = ITResponse<GetOfficialTimbresResponse>()
                    itResponse.code = if (e is ITException) e.code else -1
                    itResponse.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(itResponse)
                    }
                }
            }
        )
        continuation.invokeOnCancellation { future.cancel() }
    }

    /**
     * Last of the suspend forms. Like the others, it resumes at most once and turns errors into a
     * response with code and msg.
     */
    override suspend fun searchOfficialCharacter(
        request: SearchOfficialCharacterRequest,
    ): ITResponse<SearchOfficialCharacterResponse> = suspendCancellableCoroutine { continuation ->
        val args = mutableMapOf<String, Any>()
        args["request"] = request
        val returnType = object : TypeToken<ITResponse<SearchOfficialCharacterResponse>>() {}.type
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.OfficialCharacterIdlService/searchOfficialCharacter",
                args,
                returnType
            ),
            object : MethodCallback<ITResponse<SearchOfficialCharacterResponse>> {
                override fun onSuccess(result: ITResponse<SearchOfficialCharacterResponse>) {
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(e: Exception) {
                    val itResponse = ITResponse<SearchOfficialCharacterResponse>()
                    itResponse.code = if (e is ITException) e.code else -1
                    itResponse.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(itResponse)
                    }
                }
            }
        )
        // If the caller drops the search, this asks the Future to cancel, so a late reply is never
        // delivered.
        continuation.invokeOnCancellation { future.cancel() }
    }
}
