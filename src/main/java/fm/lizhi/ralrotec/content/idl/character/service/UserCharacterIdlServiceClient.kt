/*
 * Exposes each remote method of UserCharacterIdlService twice, as a suspending function and as a
 * callback function, and both forms go through the inherited ITClient.enqueue. Each method puts
 * its single request into a map, then builds a Requester from a fixed service/method path, that
 * map and a generic reply type captured by a type-token class, and enqueues it. The suspending
 * forms wrap the continuation in a per-method callback and register a per-method cancellation
 * handler given a holder for the returned Future. The callback forms pass the caller's
 * MethodCallback straight to enqueue and return the Future. Instances come from the companion's
 * with(...) helpers.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester

import fm.lizhi.ralrotec.content.idl.character.request.ConfirmCloneCreationRequest
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmMaterialRequest
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterMusicCoverTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterReadingTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.request.DeleteCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.request.DeleteMusicCoverTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.DeleteReadingTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterDetailRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterDetailV2Request
import fm.lizhi.ralrotec.content.idl.character.request.GetUserTimbreCharactersRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetUserTimbreCharactersV2Request
import fm.lizhi.ralrotec.content.idl.character.request.GetUserTimbresRequest
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterMusicCoverTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterReadingTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterMusicCoverTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterVoiceChangeTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.request.RetryClonePreviewRequest
import fm.lizhi.ralrotec.content.idl.character.response.ConfirmCloneCreationResponse
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterMusicCoverTimbreResponse
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterReadingTimbreResponse
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetCharacterDetailResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetCharacterDetailV2Response
import fm.lizhi.ralrotec.content.idl.character.response.GetUserTimbreCharactersResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetUserTimbresResponse
import fm.lizhi.ralrotec.content.idl.character.response.RebuildCharacterMusicCoverTimbreResponse
import fm.lizhi.ralrotec.content.idl.character.response.RebuildCharacterVoiceChangeTimbreResponse
import fm.lizhi.ralrotec.content.idl.character.response.RetryClonePreviewResponse

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * ITClient for UserCharacterIdlService, one instance per activity.
 */
class UserCharacterIdlServiceClient
@JvmOverloads constructor(
        manager: FragmentManager? = null
) : ITClient(manager), UserCharacterIdlService {
    // Clients are meant to be obtained through with(...), so one instance is reused per activity
    // instead of being constructed for every call.
    companion object {

        /**
         * Double-checked caching: the first test skips the lock once a client is stored, and the
         * second test inside the lock stops two threads that both saw null from each storing a
         * client. Example: the first with(activityA) finds no entry, locks, stores a new client
         * and returns it; a later with(activityA) finds the entry and returns that same client
         * without locking.
         */
        private fun getInstance(context: Context?, fm: FragmentManager?): UserCharacterIdlServiceClient {
            if (clientMap[context] == null) {
                // Callers that miss the cache are serialized here on this class's Class object, so
                // only one of them at a time can run the store below.
                synchronized(UserCharacterIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        // The stored client keeps the FragmentManager of the first call for this
                        // context. Later calls for the same context get this client back, and
                        // their own fm is used only when the cast below fails.
                        clientMap[context] = UserCharacterIdlServiceClient(fm)
                    }
                }
            }
            // The shared map is keyed by context alone; when the entry is missing or holds another
            // client type, a new client of this type is returned uncached.
            return clientMap[context] as? UserCharacterIdlServiceClient ?: UserCharacterIdlServiceClient(fm)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): UserCharacterIdlServiceClient {
            // The activity is the cache key and its support FragmentManager goes to the client, so
            // every caller passing the same activity shares one client while it stays in the map.
            val fm = fragmentActivity.supportFragmentManager
            return getInstance(fragmentActivity, fm)
        }

        @JvmStatic
        fun with(fragment: Fragment): UserCharacterIdlServiceClient {
            // This overload bypasses getInstance and the map entirely. Each call builds a new
            // client bound to the fragment's child FragmentManager, so two calls with the same
            // fragment return two distinct clients.
            return UserCharacterIdlServiceClient(fragment.childFragmentManager)
        }
    }

    // Suspending form of confirmCloneCreation. The coroutine stays suspended until the enqueued
    // call reports back. A result from onSuccess is returned as is, so any status carried inside
    // ITResponse is left to the caller to check. onError resumes with an ITResponse carrying the
    // error's code and message. Every other suspending method below follows these same rules.
    override suspend fun confirmCloneCreation(request: ConfirmCloneCreationRequest) = suspendCancellableCoroutine<ITResponse<ConfirmCloneCreationResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        // LinkedHashMap keeps insertion order. In this method and every method below, the map
        // holds exactly one entry, the request under the key "request". The request is non-null by
        // its Kotlin type, so the map never holds a null value.
        parameters["request"] = request
        // A TypeToken subclass keeps the full generic type
        // ITResponse<ConfirmCloneCreationResponse>, which a plain class literal would lose to
        // erasure. The reply is parsed into this type, so it must agree with the MethodCallback
        // type argument.
        val type = ConfirmCloneCreationCallbackType().type
        // The holder, not a bare Future, is what the cancellation handler is given; it is filled
        // with enqueue's result before the handler is created.
        val future = Ref.ObjectRef<Future>()
        // The path joins the interface's qualified name and the method name with a slash.
        // ConfirmCloneCreationCallback wraps the continuation, so the result of this enqueued call
        // resumes this coroutine.
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/confirmCloneCreation",
                parameters, type), ConfirmCloneCreationCallback(continuation))
        // The handler is registered only after enqueue has returned and the holder is set, so it
        // sees the Future even if the coroutine is already cancelled and kotlinx runs the handler
        // at once. kotlinx allows one handler per continuation, and a second invokeOnCancellation
        // on it throws IllegalStateException.
        continuation.invokeOnCancellation(ConfirmCloneCreationCancel(future))
    }

    // Callback form with no coroutine. The caller's callback goes to enqueue unwrapped, so the
    // ITResponse error mapping of the suspending form does not apply here. The returned Future is
    // the caller's only handle for cancelling the call.
    override fun confirmCloneCreation(request: ConfirmCloneCreationRequest, callback: MethodCallback<ITResponse<ConfirmCloneCreationResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // ConfirmCloneCreationType is a separate token class from the suspending form's
        // ConfirmCloneCreationCallbackType. Both must yield
        // ITResponse<ConfirmCloneCreationResponse> for the two forms to parse the same reply the
        // same way.
        val type = ConfirmCloneCreationType().type
        // Same path as the suspending form, so both forms reach one remote method.
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/confirmCloneCreation",
                parameters, type), callback)
    }
    // The reply is typed ITResponse<Unit>, so success carries nothing beyond ITResponse itself.
    // Callers learn the outcome only from the resumed ITResponse.
    override suspend fun confirmMaterial(request: ConfirmMaterialRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        // The request is put into the map as given, the same single-entry layout as every other
        // method here.
        parameters["request"] = request
        // This token must yield ITResponse<Unit> to match the Unit-typed continuation that
        // ConfirmMaterialCallback resumes.
        val type = ConfirmMaterialCallbackType().type
        val future = Ref.ObjectRef<Future>()
        // Only the segment after the slash changes from method to method. The prefix is the same
        // qualified service name in every path in this class.
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/confirmMaterial",
                parameters, type), ConfirmMaterialCallback(continuation))
        // ConfirmMaterialCancel is given the holder filled just above, never an empty one.
        continuation.invokeOnCancellation(ConfirmMaterialCancel(future))
    }

    // Returns enqueue's Future directly. Unlike in the suspending form, nothing cancels that
    // Future automatically, so cancelling it is left to the caller.
    override fun confirmMaterial(request: ConfirmMaterialRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // ConfirmMaterialType is the callback-form token and must also describe ITResponse<Unit>.
        val type = ConfirmMaterialType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/confirmMaterial",
                parameters, type), callback)
    }
    // Shares its request and response types with createCharacterV2 below. Only the path segment
    // and the token, callback and cancel classes differ, so the path string is the only part of
    // the request that tells the two apart.
    override suspend fun createCharacter(request: CreateCharacterRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // CreateCharacterCallbackType must produce ITResponse<CreateCharacterResponse>, the type
        // that CreateCharacterCallback resumes with.
        val type = CreateCharacterCallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacter",
                parameters, type), CreateCharacterCallback(continuation))
        // Cancelling the coroutine hands this handler the holder of the createCharacter Future.
        continuation.invokeOnCancellation(CreateCharacterCancel(future))
    }

    // Callback twin of the method above. It uses the same path but the CreateCharacterType token
    // and the caller's own callback.
    override fun createCharacter(request: CreateCharacterRequest, callback: MethodCallback<ITResponse<CreateCharacterResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = CreateCharacterType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacter",
                parameters, type), callback)
    }
    // Its request and response types are reused by createMusicCoverTimbreV2, so a change to either
    // data class affects both paths.
    override suspend fun createCharacterMusicCoverTimbre(request: CreateCharacterMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterMusicCoverTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // The token is specific to this method's suspending form and must match
        // ITResponse<CreateCharacterMusicCoverTimbreResponse>.
        val type = CreateCharacterMusicCoverTimbreCallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterMusicCoverTimbre",
                parameters, type), CreateCharacterMusicCoverTimbreCallback(continuation))
        // The handler is created from the holder after enqueue has filled it, as in every
        // suspending method here.
        continuation.invokeOnCancellation(CreateCharacterMusicCoverTimbreCancel(future))
    }

    // Same endpoint as the suspending form. The caller's callback receives the parsed
    // ITResponse<CreateCharacterMusicCoverTimbreResponse> directly.
    override fun createCharacterMusicCoverTimbre(request: CreateCharacterMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = CreateCharacterMusicCoverTimbreType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterMusicCoverTimbre",
                parameters, type), callback)
    }
    // Shares CreateCharacterReadingTimbreRequest and its response with createReadingTimbreV2, so
    // only the path differs between the two calls.
    override suspend fun createCharacterReadingTimbre(request: CreateCharacterReadingTimbreRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterReadingTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // The reply type here must agree with the continuation's
        // ITResponse<CreateCharacterReadingTimbreResponse>.
        val type = CreateCharacterReadingTimbreCallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterReadingTimbre",
                parameters, type), CreateCharacterReadingTimbreCallback(continuation))
        continuation.invokeOnCancellation(CreateCharacterReadingTimbreCancel(future))
    }

    // Returns the Future from enqueue unchanged, so the caller may keep it to cancel the request.
    override fun createCharacterReadingTimbre(request: CreateCharacterReadingTimbreRequest, callback: MethodCallback<ITResponse<CreateCharacterReadingTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = CreateCharacterReadingTimbreType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterReadingTimbre",
                parameters, type), callback)
    }
    // Takes the same CreateCharacterRequest as createCharacter and resumes with the same
    // ITResponse<CreateCharacterResponse>, so callers can switch between the two without changing
    // types.
    override suspend fun createCharacterV2(request: CreateCharacterRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // It has its own token class, CreateCharacterV2CallbackType, and that class must still
        // yield the same reply type as createCharacter's.
        val type = CreateCharacterV2CallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterV2",
                parameters, type), CreateCharacterV2Callback(continuation))
        continuation.invokeOnCancellation(CreateCharacterV2Cancel(future))
    }

    // Callback form for the V2 path, typed exactly like createCharacter's callback form.
    override fun createCharacterV2(request: CreateCharacterRequest, callback: MethodCallback<ITResponse<CreateCharacterResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = CreateCharacterV2Type().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterV2",
                parameters, type), callback)
    }
    // Uses the same request and response types as createCharacterMusicCoverTimbre, but its path
    // segment is createMusicCoverTimbreV2.
    override suspend fun createMusicCoverTimbreV2(request: CreateCharacterMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterMusicCoverTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = CreateMusicCoverTimbreV2CallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createMusicCoverTimbreV2",
                parameters, type), CreateMusicCoverTimbreV2Callback(continuation))
        continuation.invokeOnCancellation(CreateMusicCoverTimbreV2Cancel(future))
    }

    // The callback form's CreateMusicCoverTimbreV2Type must describe the same reply as the
    // suspending form's token.
    override fun createMusicCoverTimbreV2(request: CreateCharacterMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = CreateMusicCoverTimbreV2Type().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createMusicCoverTimbreV2",
                parameters, type), callback)
    }
    // Same types as createCharacterReadingTimbre, sent to the createReadingTimbreV2 path.
    override suspend fun createReadingTimbreV2(request: CreateCharacterReadingTimbreRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterReadingTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = CreateReadingTimbreV2CallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createReadingTimbreV2",
                parameters, type), CreateReadingTimbreV2Callback(continuation))
        // Cancellation handlers from here on are the ...Canceller classes, one per method, each
        // given its method's holder.
        continuation.invokeOnCancellation(CreateReadingTimbreV2Canceller(future))
    }

    // Returns the Future at once; the reply arrives later through the caller's callback.
    override fun createReadingTimbreV2(request: CreateCharacterReadingTimbreRequest, callback: MethodCallback<ITResponse<CreateCharacterReadingTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = CreateReadingTimbreV2Type().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createReadingTimbreV2",
                parameters, type), callback)
    }
    // Delete methods resume with ITResponse<Unit>, so no entity data comes back on success and
    // only ITResponse itself carries the outcome.
    override suspend fun deleteCharacter(request: DeleteCharacterRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // DeleteCharacterCallbackType must yield ITResponse<Unit> for DeleteCharacterCallback's
        // continuation.
        val type = DeleteCharacterCallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteCharacter",
                parameters, type), DeleteCharacterCallback(continuation))
        continuation.invokeOnCancellation(DeleteCharacterCanceller(future))
    }

    // Callback form: the caller receives ITResponse<Unit> and gets the Future back for cancelling.
    override fun deleteCharacter(request: DeleteCharacterRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = DeleteCharacterType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteCharacter",
                parameters, type), callback)
    }
    // Like deleteCharacter, a Unit-typed reply, here for removing a music-cover timbre.
    override suspend fun deleteMusicCoverTimbre(request: DeleteMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = DeleteMusicCoverTimbreCallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteMusicCoverTimbre",
                parameters, type), DeleteMusicCoverTimbreCallback(continuation))
        continuation.invokeOnCancellation(DeleteMusicCoverTimbreCanceller(future))
    }

    // Same path as the suspending form. Its token DeleteMusicCoverTimbreType must also yield
    // ITResponse<Unit>.
    override fun deleteMusicCoverTimbre(request: DeleteMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = DeleteMusicCoverTimbreType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteMusicCoverTimbre",
                parameters, type), callback)
    }
    // Unit-typed reply for removing a reading timbre, with the same resume rules as the other
    // suspending methods.
    override suspend fun deleteReadingTimbre(request: DeleteReadingTimbreRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = DeleteReadingTimbreCallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteReadingTimbre",
                parameters, type), DeleteReadingTimbreCallback(continuation))
        continuation.invokeOnCancellation(DeleteReadingTimbreCanceller(future))
    }

    // Callback form. The caller's MethodCallback<ITResponse<Unit>> goes straight to enqueue.
    override fun deleteReadingTimbre(request: DeleteReadingTimbreRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = DeleteReadingTimbreType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteReadingTimbre",
                parameters, type), callback)
    }
    // The V1 detail call. Its request and response types differ from getCharacterDetailV2's, so
    // the two results are not interchangeable.
    override suspend fun getCharacterDetail(request: GetCharacterDetailRequest) = suspendCancellableCoroutine<ITResponse<GetCharacterDetailResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // The token must give ITResponse<GetCharacterDetailResponse>, the type
        // GetCharacterDetailCallback resumes with.
        val type = GetCharacterDetailCallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getCharacterDetail",
                parameters, type), GetCharacterDetailCallback(continuation))
        continuation.invokeOnCancellation(GetCharacterDetailCanceller(future))
    }

    // Callback form of the V1 detail call, with its own GetCharacterDetailType token.
    override fun getCharacterDetail(request: GetCharacterDetailRequest, callback: MethodCallback<ITResponse<GetCharacterDetailResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = GetCharacterDetailType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getCharacterDetail",
                parameters, type), callback)
    }
    // Unlike createCharacterV2, this V2 method has its own request and response classes,
    // GetCharacterDetailV2Request and GetCharacterDetailV2Response.
    override suspend fun getCharacterDetailV2(request: GetCharacterDetailV2Request) = suspendCancellableCoroutine<ITResponse<GetCharacterDetailV2Response>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = GetCharacterDetailV2CallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getCharacterDetailV2",
                parameters, type), GetCharacterDetailV2Callback(continuation))
        continuation.invokeOnCancellation(GetCharacterDetailV2Canceller(future))
    }

    // Callback form. The caller's callback must be typed for GetCharacterDetailV2Response,
    // matching GetCharacterDetailV2Type.
    override fun getCharacterDetailV2(request: GetCharacterDetailV2Request, callback: MethodCallback<ITResponse<GetCharacterDetailV2Response>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = GetCharacterDetailV2Type().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getCharacterDetailV2",
                parameters, type), callback)
    }
    // Resumes with GetUserTimbreCharactersResponse, the same response type that
    // getUserTimbreCharactersV2 uses.
    override suspend fun getUserTimbreCharacters(request: GetUserTimbreCharactersRequest) = suspendCancellableCoroutine<ITResponse<GetUserTimbreCharactersResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = GetUserTimbreCharactersCallbackType().type
        val future = Ref.ObjectRef<Future>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbreCharacters",
                parameters, type), GetUserTimbreCharactersCallback(continuation))
        continuation.invokeOnCancellation(GetUserTimbreCharactersCanceller(future))
    }

    // Callback form of the V1 list call, returning enqueue's Future.
    override fun getUserTimbreCharacters(request: GetUserTimbreCharactersRequest, callback: MethodCallback<ITResponse<GetUserTimbreCharactersResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = GetUserTimbreCharactersType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbreCharacters",
                parameters, type), callback)
    }
    // Takes a V2 request but resumes with the same GetUserTimbreCharactersResponse as the V1
    // method, so V1 and V2 callers handle one result type.
    override suspend fun getUserTimbreCharactersV2(request: GetUserTimbreCharactersV2Request) = suspendCancellableCoroutine<ITResponse<GetUserTimbreCharactersResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // The suspending-form token here is GetUserTimbreCharactersV2InnerType; it must still
        // yield ITResponse<GetUserTimbreCharactersResponse>.
        val type = GetUserTimbreCharactersV2InnerType().type
        // From here on the holder is typed Any? rather than Future; enqueue's Future is stored in
        // it the same way and handed to the handler.
        val future = Ref.ObjectRef<Any?>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbreCharactersV2",
                parameters, type), GetUserTimbreCharactersV2Callback(continuation))
        continuation.invokeOnCancellation(GetUserTimbreCharactersV2Canceller(future))
    }

    // Callback form with the V2 request, typed for the shared V1 response class.
    override fun getUserTimbreCharactersV2(request: GetUserTimbreCharactersV2Request, callback: MethodCallback<ITResponse<GetUserTimbreCharactersResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = GetUserTimbreCharactersV2Type().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbreCharactersV2",
                parameters, type), callback)
    }
    // Suspending fetch of GetUserTimbresResponse, built with the InnerType token class.
    override suspend fun getUserTimbres(request: GetUserTimbresRequest) = suspendCancellableCoroutine<ITResponse<GetUserTimbresResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = GetUserTimbresInnerType().type
        val future = Ref.ObjectRef<Any?>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbres",
                parameters, type), GetUserTimbresCallback(continuation))
        continuation.invokeOnCancellation(GetUserTimbresCanceller(future))
    }

    // Callback form. GetUserTimbresType must describe ITResponse<GetUserTimbresResponse>, like the
    // suspending form's token.
    override fun getUserTimbres(request: GetUserTimbresRequest, callback: MethodCallback<ITResponse<GetUserTimbresResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = GetUserTimbresType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbres",
                parameters, type), callback)
    }
    // Unit-typed reply. The outcome is known only from the returned ITResponse.
    override suspend fun modifyCharacter(request: ModifyCharacterRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // ModifyCharacterInnerType must yield ITResponse<Unit>, matching the continuation's type.
        val type = ModifyCharacterInnerType().type
        val future = Ref.ObjectRef<Any?>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacter",
                parameters, type), ModifyCharacterCallback(continuation))
        continuation.invokeOnCancellation(ModifyCharacterCanceller(future))
    }

    // Callback form of modifyCharacter. The caller's callback receives ITResponse<Unit>.
    override fun modifyCharacter(request: ModifyCharacterRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = ModifyCharacterType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacter",
                parameters, type), callback)
    }
    // Unit-typed reply for editing a music-cover timbre. Only the ITResponse it resumes with tells
    // whether the edit succeeded.
    override suspend fun modifyCharacterMusicCoverTimbre(request: ModifyCharacterMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = ModifyCharacterMusicCoverTimbreInnerType().type
        val future = Ref.ObjectRef<Any?>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacterMusicCoverTimbre",
                parameters, type), ModifyCharacterMusicCoverTimbreCallback(continuation))
        continuation.invokeOnCancellation(ModifyCharacterMusicCoverTimbreCanceller(future))
    }

    // Same path as the suspending form, with its own ModifyCharacterMusicCoverTimbreType token.
    override fun modifyCharacterMusicCoverTimbre(request: ModifyCharacterMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = ModifyCharacterMusicCoverTimbreType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacterMusicCoverTimbre",
                parameters, type), callback)
    }
    // Unit-typed reply for editing a reading timbre, with the same holder and handler layout as
    // the other suspending methods.
    override suspend fun modifyCharacterReadingTimbre(request: ModifyCharacterReadingTimbreRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = ModifyCharacterReadingTimbreInnerType().type
        val future = Ref.ObjectRef<Any?>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacterReadingTimbre",
                parameters, type), ModifyCharacterReadingTimbreCallback(continuation))
        continuation.invokeOnCancellation(ModifyCharacterReadingTimbreCanceller(future))
    }

    // Returns the Future at once; the caller's callback gets ITResponse<Unit>.
    override fun modifyCharacterReadingTimbre(request: ModifyCharacterReadingTimbreRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = ModifyCharacterReadingTimbreType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacterReadingTimbre",
                parameters, type), callback)
    }
    // Unlike the modify methods, this rebuild call returns data: it resumes with
    // ITResponse<RebuildCharacterMusicCoverTimbreResponse>.
    override suspend fun rebuildCharacterMusicCoverTimbre(request: RebuildCharacterMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<RebuildCharacterMusicCoverTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = RebuildCharacterMusicCoverTimbreInnerType().type
        val future = Ref.ObjectRef<Any?>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/rebuildCharacterMusicCoverTimbre",
                parameters, type), RebuildCharacterMusicCoverTimbreCallback(continuation))
        continuation.invokeOnCancellation(RebuildCharacterMusicCoverTimbreCanceller(future))
    }

    // Callback form of the rebuild call. Its token and callback type must both name
    // RebuildCharacterMusicCoverTimbreResponse.
    override fun rebuildCharacterMusicCoverTimbre(request: RebuildCharacterMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<RebuildCharacterMusicCoverTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = RebuildCharacterMusicCoverTimbreType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/rebuildCharacterMusicCoverTimbre",
                parameters, type), callback)
    }
    // The only voice-change timbre method in this client. It resumes with
    // ITResponse<RebuildCharacterVoiceChangeTimbreResponse>.
    override suspend fun rebuildCharacterVoiceChangeTimbre(request: RebuildCharacterVoiceChangeTimbreRequest) = suspendCancellableCoroutine<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = RebuildCharacterVoiceChangeTimbreInnerType().type
        val future = Ref.ObjectRef<Any?>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/rebuildCharacterVoiceChangeTimbre",
                parameters, type), RebuildCharacterVoiceChangeTimbreCallback(continuation))
        continuation.invokeOnCancellation(RebuildCharacterVoiceChangeTimbreCanceller(future))
    }

    // Callback form of the voice-change rebuild, returning enqueue's Future for cancellation.
    override fun rebuildCharacterVoiceChangeTimbre(request: RebuildCharacterVoiceChangeTimbreRequest, callback: MethodCallback<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = RebuildCharacterVoiceChangeTimbreType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/rebuildCharacterVoiceChangeTimbre",
                parameters, type), callback)
    }
    // Resumes with ITResponse<RetryClonePreviewResponse>. A call repeated with the same request is
    // sent as a new enqueue, with no de-duplication in this method.
    override suspend fun retryClonePreview(request: RetryClonePreviewRequest) = suspendCancellableCoroutine<ITResponse<RetryClonePreviewResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        // This method's suspending token is named RetryClonePreviewSuspendType, and it must still
        // yield the reply type above.
        val type = RetryClonePreviewSuspendType().type
        val future = Ref.ObjectRef<Any?>()
        future.element = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/retryClonePreview",
                parameters, type), RetryClonePreviewCallback(continuation))
        // RetryClonePreviewCancelHandler is given the holder after it is filled, as with the
        // Canceller classes before it.
        continuation.invokeOnCancellation(RetryClonePreviewCancelHandler(future))
    }

    // Callback form. The caller's callback receives ITResponse<RetryClonePreviewResponse> parsed
    // with RetryClonePreviewType.
    override fun retryClonePreview(request: RetryClonePreviewRequest, callback: MethodCallback<ITResponse<RetryClonePreviewResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = RetryClonePreviewType().type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/retryClonePreview",
                parameters, type), callback)
    }
}
