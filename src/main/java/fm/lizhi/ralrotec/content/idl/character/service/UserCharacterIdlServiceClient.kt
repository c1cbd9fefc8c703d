package fm.lizhi.ralrotec.content.idl.character.service

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.reflect.TypeToken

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

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * ITClient for UserCharacterIdlService, one instance per context.
 */
class UserCharacterIdlServiceClient
@JvmOverloads constructor(
        manager: FragmentManager? = null
) : ITClient(manager), UserCharacterIdlService {
    // Clients are meant to be obtained through with(...), so one instance is reused per context
    // instead of being constructed for every call.
    companion object {

        /**
         * Returns the client cached for this context, building it with fm only when the context
         * has no entry yet. A later call with the same context but another FragmentManager gets
         * the client built with the first manager, and the new one is ignored.
         */
        private fun getInstance(context: Context?, fm: FragmentManager?): UserCharacterIdlServiceClient {
            // The unlocked check lets the common, already-cached path skip the lock. The check is
            // repeated under the lock so two threads racing on a new context build only one
            // client.
            if (clientMap[context] == null) {
                // The lock is the class object, shared by every context, so creating clients for
                // different contexts is serialized too.
                synchronized(UserCharacterIdlServiceClient::class) {
                    if (clientMap[context] == null) {
                        // context may be null here because with(fragment) passes fragment.context
                        // unchanged. Every such call resolves to the one entry stored under the
                        // null key.
                        clientMap[context] = UserCharacterIdlServiceClient(fm)
                    }
                }
            }
            // The non-null cast throws if no entry is found. The block above has filled the entry
            // for this context before this line is reached.
            return clientMap[context] as UserCharacterIdlServiceClient
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): UserCharacterIdlServiceClient {
            // The activity itself is the cache key, and its supportFragmentManager is used only if
            // no client exists for it yet.
            val fm = fragmentActivity.supportFragmentManager
            return getInstance(fragmentActivity, fm)
        }

        @JvmStatic
        fun with(fragment: Fragment): UserCharacterIdlServiceClient {
            // fragment.context is null before the fragment is attached and after it is detached.
            // While attached it is the host's context, so a fragment and its activity resolve to
            // the same cached client, built with whichever manager asked first.
            val context = fragment.context
            // The fragment's childFragmentManager is what a client created from here is bound to.
            // It is used only if this call is the one that creates the entry.
            val fm = fragment.childFragmentManager
            return getInstance(context, fm)
        }
    }

    // Suspending form of confirmCloneCreation. The coroutine stays suspended until the enqueued
    // call reports back. A result from onSuccess is returned as is, so any status carried inside
    // ITResponse is left to the caller to check. Only onError turns into a thrown exception. Every
    // other suspending method below follows these same rules.
    override suspend fun confirmCloneCreation(request: ConfirmCloneCreationRequest) = suspendCancellableCoroutine<ITResponse<ConfirmCloneCreationResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        // The map key is the name the argument is sent under. A LinkedHashMap keeps insertion
        // order, so any further arguments would go out in the order they are put.
        parameters["request"] = request
        // An anonymous TypeToken subclass keeps the full generic type
        // ITResponse<ConfirmCloneCreationResponse>, which a plain class literal would lose to
        // erasure. The reply is parsed into this type, so it must agree with the MethodCallback
        // type argument.
        val type = object : TypeToken<ITResponse<ConfirmCloneCreationResponse>>() {}.type
        // The call is routed by this string, the service name plus a slash plus the method name,
        // not by the Kotlin function name. Renaming the function leaves the remote method
        // unchanged, and editing the string changes which remote method is hit.
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/confirmCloneCreation",
                parameters, type), object : MethodCallback<ITResponse<ConfirmCloneCreationResponse>> {
            override fun onSuccess(result: ITResponse<ConfirmCloneCreationResponse>) {
                // If the coroutine has been cancelled before the reply arrives, this resume is
                // dropped instead of delivered.
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                // Any failure reported through onError is rethrown from the suspended call at the
                // caller's suspension point.
                continuation.resumeWithException(e)
            }
        })
        // Registered after enqueue so that the Future exists to cancel. If the coroutine was
        // already cancelled by this point, the handler runs at once and the pending call is
        // cancelled as well.
        continuation.invokeOnCancellation { future.cancel() }
    }

    // Callback form: nothing suspends here. The callback is handed straight to enqueue, and the
    // returned Future is the caller's only handle for cancelling the call.
    override fun confirmCloneCreation(request: ConfirmCloneCreationRequest, callback: MethodCallback<ITResponse<ConfirmCloneCreationResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<ConfirmCloneCreationResponse>>() {}.type
        // Returns right after enqueueing. The callback runs whenever the call completes, on
        // whatever thread enqueue delivers it.
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/confirmCloneCreation",
                parameters, type), callback)
    }
    // The reply is typed ITResponse<Unit>, so success carries nothing beyond ITResponse itself.
    // Callers learn the outcome only from the resumed ITResponse or from a thrown exception.
    override suspend fun confirmMaterial(request: ConfirmMaterialRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/confirmMaterial",
                parameters, type), object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun confirmMaterial(request: ConfirmMaterialRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/confirmMaterial",
                parameters, type), callback)
    }
    override suspend fun createCharacter(request: CreateCharacterRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacter",
                parameters, type), object : MethodCallback<ITResponse<CreateCharacterResponse>> {
            override fun onSuccess(result: ITResponse<CreateCharacterResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun createCharacter(request: CreateCharacterRequest, callback: MethodCallback<ITResponse<CreateCharacterResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacter",
                parameters, type), callback)
    }
    override suspend fun createCharacterMusicCoverTimbre(request: CreateCharacterMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterMusicCoverTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterMusicCoverTimbreResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterMusicCoverTimbre",
                parameters, type), object : MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>> {
            override fun onSuccess(result: ITResponse<CreateCharacterMusicCoverTimbreResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun createCharacterMusicCoverTimbre(request: CreateCharacterMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterMusicCoverTimbreResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterMusicCoverTimbre",
                parameters, type), callback)
    }
    override suspend fun createCharacterReadingTimbre(request: CreateCharacterReadingTimbreRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterReadingTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterReadingTimbreResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterReadingTimbre",
                parameters, type), object : MethodCallback<ITResponse<CreateCharacterReadingTimbreResponse>> {
            override fun onSuccess(result: ITResponse<CreateCharacterReadingTimbreResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun createCharacterReadingTimbre(request: CreateCharacterReadingTimbreRequest, callback: MethodCallback<ITResponse<CreateCharacterReadingTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterReadingTimbreResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterReadingTimbre",
                parameters, type), callback)
    }
    // Takes the same request type and returns the same response type as createCharacter. Only the
    // path differs, so switching between the two changes the remote method and nothing in the
    // client.
    override suspend fun createCharacterV2(request: CreateCharacterRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterV2",
                parameters, type), object : MethodCallback<ITResponse<CreateCharacterResponse>> {
            override fun onSuccess(result: ITResponse<CreateCharacterResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    // Callback form of createCharacterV2. Only the path separates it from the createCharacter
    // callback form.
    override fun createCharacterV2(request: CreateCharacterRequest, callback: MethodCallback<ITResponse<CreateCharacterResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createCharacterV2",
                parameters, type), callback)
    }
    // Shares its request and response types with createCharacterMusicCoverTimbre and differs only
    // in the path it is sent to.
    override suspend fun createMusicCoverTimbreV2(request: CreateCharacterMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterMusicCoverTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterMusicCoverTimbreResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createMusicCoverTimbreV2",
                parameters, type), object : MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>> {
            override fun onSuccess(result: ITResponse<CreateCharacterMusicCoverTimbreResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun createMusicCoverTimbreV2(request: CreateCharacterMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterMusicCoverTimbreResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createMusicCoverTimbreV2",
                parameters, type), callback)
    }
    // Shares its request and response types with createCharacterReadingTimbre and differs only in
    // the path it is sent to.
    override suspend fun createReadingTimbreV2(request: CreateCharacterReadingTimbreRequest) = suspendCancellableCoroutine<ITResponse<CreateCharacterReadingTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterReadingTimbreResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createReadingTimbreV2",
                parameters, type), object : MethodCallback<ITResponse<CreateCharacterReadingTimbreResponse>> {
            override fun onSuccess(result: ITResponse<CreateCharacterReadingTimbreResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun createReadingTimbreV2(request: CreateCharacterReadingTimbreRequest, callback: MethodCallback<ITResponse<CreateCharacterReadingTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<CreateCharacterReadingTimbreResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/createReadingTimbreV2",
                parameters, type), callback)
    }
    // Returns ITResponse<Unit>, like the other delete and modify calls. Success carries no payload
    // type of its own.
    override suspend fun deleteCharacter(request: DeleteCharacterRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteCharacter",
                parameters, type), object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun deleteCharacter(request: DeleteCharacterRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteCharacter",
                parameters, type), callback)
    }
    // Unit-typed reply. Resume and cancellation follow the confirmCloneCreation rules.
    override suspend fun deleteMusicCoverTimbre(request: DeleteMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteMusicCoverTimbre",
                parameters, type), object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun deleteMusicCoverTimbre(request: DeleteMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteMusicCoverTimbre",
                parameters, type), callback)
    }
    // Unit-typed reply. Resume and cancellation follow the confirmCloneCreation rules.
    override suspend fun deleteReadingTimbre(request: DeleteReadingTimbreRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteReadingTimbre",
                parameters, type), object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun deleteReadingTimbre(request: DeleteReadingTimbreRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/deleteReadingTimbre",
                parameters, type), callback)
    }
    override suspend fun getCharacterDetail(request: GetCharacterDetailRequest) = suspendCancellableCoroutine<ITResponse<GetCharacterDetailResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetCharacterDetailResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getCharacterDetail",
                parameters, type), object : MethodCallback<ITResponse<GetCharacterDetailResponse>> {
            override fun onSuccess(result: ITResponse<GetCharacterDetailResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun getCharacterDetail(request: GetCharacterDetailRequest, callback: MethodCallback<ITResponse<GetCharacterDetailResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetCharacterDetailResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getCharacterDetail",
                parameters, type), callback)
    }
    // Unlike the other V2 calls, this one has its own request and response types, separate from
    // getCharacterDetail.
    override suspend fun getCharacterDetailV2(request: GetCharacterDetailV2Request) = suspendCancellableCoroutine<ITResponse<GetCharacterDetailV2Response>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetCharacterDetailV2Response>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getCharacterDetailV2",
                parameters, type), object : MethodCallback<ITResponse<GetCharacterDetailV2Response>> {
            override fun onSuccess(result: ITResponse<GetCharacterDetailV2Response>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun getCharacterDetailV2(request: GetCharacterDetailV2Request, callback: MethodCallback<ITResponse<GetCharacterDetailV2Response>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetCharacterDetailV2Response>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getCharacterDetailV2",
                parameters, type), callback)
    }
    override suspend fun getUserTimbreCharacters(request: GetUserTimbreCharactersRequest) = suspendCancellableCoroutine<ITResponse<GetUserTimbreCharactersResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetUserTimbreCharactersResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbreCharacters",
                parameters, type), object : MethodCallback<ITResponse<GetUserTimbreCharactersResponse>> {
            override fun onSuccess(result: ITResponse<GetUserTimbreCharactersResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun getUserTimbreCharacters(request: GetUserTimbreCharactersRequest, callback: MethodCallback<ITResponse<GetUserTimbreCharactersResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetUserTimbreCharactersResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbreCharacters",
                parameters, type), callback)
    }
    // Takes its own V2 request type but is parsed into the same GetUserTimbreCharactersResponse as
    // getUserTimbreCharacters. Both calls therefore have to keep returning that one shape.
    override suspend fun getUserTimbreCharactersV2(request: GetUserTimbreCharactersV2Request) = suspendCancellableCoroutine<ITResponse<GetUserTimbreCharactersResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetUserTimbreCharactersResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbreCharactersV2",
                parameters, type), object : MethodCallback<ITResponse<GetUserTimbreCharactersResponse>> {
            override fun onSuccess(result: ITResponse<GetUserTimbreCharactersResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    // Callback form of getUserTimbreCharactersV2. The callback is typed with the response shared
    // with getUserTimbreCharacters.
    override fun getUserTimbreCharactersV2(request: GetUserTimbreCharactersV2Request, callback: MethodCallback<ITResponse<GetUserTimbreCharactersResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetUserTimbreCharactersResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbreCharactersV2",
                parameters, type), callback)
    }
    override suspend fun getUserTimbres(request: GetUserTimbresRequest) = suspendCancellableCoroutine<ITResponse<GetUserTimbresResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetUserTimbresResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbres",
                parameters, type), object : MethodCallback<ITResponse<GetUserTimbresResponse>> {
            override fun onSuccess(result: ITResponse<GetUserTimbresResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun getUserTimbres(request: GetUserTimbresRequest, callback: MethodCallback<ITResponse<GetUserTimbresResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<GetUserTimbresResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/getUserTimbres",
                parameters, type), callback)
    }
    // Unit-typed reply. The outcome is known only from the returned ITResponse or a thrown
    // exception.
    override suspend fun modifyCharacter(request: ModifyCharacterRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacter",
                parameters, type), object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun modifyCharacter(request: ModifyCharacterRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacter",
                parameters, type), callback)
    }
    // Unit-typed reply. It is sent to the modifyCharacterMusicCoverTimbre path with its own
    // request type.
    override suspend fun modifyCharacterMusicCoverTimbre(request: ModifyCharacterMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacterMusicCoverTimbre",
                parameters, type), object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun modifyCharacterMusicCoverTimbre(request: ModifyCharacterMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacterMusicCoverTimbre",
                parameters, type), callback)
    }
    // Unit-typed reply. It is sent to the modifyCharacterReadingTimbre path with its own request
    // type.
    override suspend fun modifyCharacterReadingTimbre(request: ModifyCharacterReadingTimbreRequest) = suspendCancellableCoroutine<ITResponse<Unit>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacterReadingTimbre",
                parameters, type), object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun modifyCharacterReadingTimbre(request: ModifyCharacterReadingTimbreRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<Unit>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/modifyCharacterReadingTimbre",
                parameters, type), callback)
    }
    // Typed reply of RebuildCharacterMusicCoverTimbreResponse. The TypeToken and MethodCallback
    // type arguments must stay in step.
    override suspend fun rebuildCharacterMusicCoverTimbre(request: RebuildCharacterMusicCoverTimbreRequest) = suspendCancellableCoroutine<ITResponse<RebuildCharacterMusicCoverTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<RebuildCharacterMusicCoverTimbreResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/rebuildCharacterMusicCoverTimbre",
                parameters, type), object : MethodCallback<ITResponse<RebuildCharacterMusicCoverTimbreResponse>> {
            override fun onSuccess(result: ITResponse<RebuildCharacterMusicCoverTimbreResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun rebuildCharacterMusicCoverTimbre(request: RebuildCharacterMusicCoverTimbreRequest, callback: MethodCallback<ITResponse<RebuildCharacterMusicCoverTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<RebuildCharacterMusicCoverTimbreResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/rebuildCharacterMusicCoverTimbre",
                parameters, type), callback)
    }
    // Typed reply of RebuildCharacterVoiceChangeTimbreResponse. The TypeToken and MethodCallback
    // type arguments must stay in step.
    override suspend fun rebuildCharacterVoiceChangeTimbre(request: RebuildCharacterVoiceChangeTimbreRequest) = suspendCancellableCoroutine<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/rebuildCharacterVoiceChangeTimbre",
                parameters, type), object : MethodCallback<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>> {
            override fun onSuccess(result: ITResponse<RebuildCharacterVoiceChangeTimbreResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun rebuildCharacterVoiceChangeTimbre(request: RebuildCharacterVoiceChangeTimbreRequest, callback: MethodCallback<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/rebuildCharacterVoiceChangeTimbre",
                parameters, type), callback)
    }
    // Typed reply of RetryClonePreviewResponse. Cancelling the coroutine cancels the enqueued call
    // through the returned Future.
    override suspend fun retryClonePreview(request: RetryClonePreviewRequest) = suspendCancellableCoroutine<ITResponse<RetryClonePreviewResponse>> { continuation ->
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<RetryClonePreviewResponse>>() {}.type
        val future = this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/retryClonePreview",
                parameters, type), object : MethodCallback<ITResponse<RetryClonePreviewResponse>> {
            override fun onSuccess(result: ITResponse<RetryClonePreviewResponse>) {
                continuation.resume(result)
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { future.cancel() }
    }

    override fun retryClonePreview(request: RetryClonePreviewRequest, callback: MethodCallback<ITResponse<RetryClonePreviewResponse>>): Future {
        val parameters = LinkedHashMap<String, Any>()
        parameters["request"] = request
        val type = object : TypeToken<ITResponse<RetryClonePreviewResponse>>() {}.type
        return this.enqueue(Requester(
                "fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlService/retryClonePreview",
                parameters, type), callback)
    }
}
