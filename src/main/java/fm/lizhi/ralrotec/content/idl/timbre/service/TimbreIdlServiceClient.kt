/*
 * Client for a remote timbre management service. Each operation puts its arguments into an ordered
 * parameter map and builds a Requester from that map, a service/method path string and a Gson
 * TypeToken for the expected ITResponse type. It then passes the Requester to the inherited
 * enqueue. Every operation has two forms: a callback form that returns the Future from enqueue,
 * and a suspend form that wraps the same call in a cancellable coroutine. The suspend form does
 * not throw when a request fails; it turns the error into an ITResponse carrying a code and a
 * message, and it cancels the Future if the coroutine is cancelled. Each instance is bound to a
 * FragmentManager, possibly null, which is passed to ITClient.
 */
package fm.lizhi.ralrotec.content.idl.timbre.service

import android.content.Context

import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester
import com.zentezo.quasafen.lthrift.service.Future

import fm.lizhi.ralrotec.content.idl.timbre.request.CheckIfGeneratedTimbreResponse
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteCharacterTimbreRequest
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteTimbreRequest
import fm.lizhi.ralrotec.content.idl.timbre.request.EditTimbreNameRequest
import fm.lizhi.ralrotec.content.idl.timbre.request.GenerateTimbreRequest
import fm.lizhi.ralrotec.content.idl.timbre.request.GenerateTimbreResponse
import fm.lizhi.ralrotec.content.idl.timbre.request.GetOfficialTimbreResponse
import fm.lizhi.ralrotec.content.idl.timbre.request.GetUserTimbreResponse
import fm.lizhi.ralrotec.content.idl.timbre.request.ModifyCharacterTimbreRequest

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 音色管理服务
 */
class TimbreIdlServiceClient(supportManager: FragmentManager?): ITClient(supportManager),TimbreIdlService {

    /**
     * The factories differ in caching: the activity factory goes through getInstance and reuses a
     * stored client, while the fragment factory builds a new one.
     */
    companion object {
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): TimbreIdlServiceClient {
            val manager = fragmentActivity.supportFragmentManager
            // The activity itself is the key into clientMap, so repeated calls with the same
            // activity return the same client, bound to that activity's support manager.
            return getInstance(fragmentActivity, manager)
        }

        @JvmStatic
        fun with(fragment: Fragment): TimbreIdlServiceClient {
            // There is no caching here, so two calls for one fragment give two separate clients,
            // each bound to the fragment's child manager.
            return TimbreIdlServiceClient(fragment.childFragmentManager)
        }

        /**
         * The result goes through an as? cast, which shows that clientMap values are not
         * statically typed as TimbreIdlServiceClient.
         */
        private fun getInstance(
            context: Context?, manager: FragmentManager
        ): TimbreIdlServiceClient {
            // Only the first call for a given context creates a client. Later calls for that
            // context return the stored one and ignore the manager they pass.
            if (clientMap[context] == null) {
                // The second null check inside the lock stops two threads that both saw a missing
                // entry from each storing a client. The lock is the class object, so all contexts
                // share it.
                synchronized(TimbreIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] =
                            TimbreIdlServiceClient(manager)
                    }
                }
            }
            // When the entry is missing or is not a TimbreIdlServiceClient, a new client is
            // returned uncached.
            return clientMap[context] as? TimbreIdlServiceClient ?: TimbreIdlServiceClient(manager)
        }
    }

    /**
     * No arguments means an empty map is sent. The anonymous TypeToken subclass keeps the full
     * generic type ITResponse<CheckIfGeneratedTimbreResponse>, which erasure would otherwise drop,
     * so that type reaches Requester.
     */
    override fun checkIfGeneratedTimbre(@NonNull callback: MethodCallback<ITResponse<CheckIfGeneratedTimbreResponse>>): Future {
         // The Future is returned unchanged, so the caller can cancel the call, as the suspend
         // forms do through invokeOnCancellation.
         return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/checkIfGeneratedTimbre",
                linkedMapOf<String, Any>(),
                object : TypeToken<ITResponse<CheckIfGeneratedTimbreResponse>>() {}.type
            ),
            callback
        )
    }
    /**
     * Unit? as the payload type means nothing comes back beyond the response's own fields, such as
     * code and msg.
     */
    override fun deleteCharacterTimbre(@NonNull request: DeleteCharacterTimbreRequest, @NonNull callback: MethodCallback<ITResponse<Unit?>>): Future {
        val paramsMap: LinkedHashMap<String, Any?> = linkedMapOf<String, Any?>()
        // The whole request object is the single parameter, stored under the key "request"; the
        // suspend form uses the same key.
        paramsMap["request"] = request
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/deleteCharacterTimbre",
                paramsMap,
                object : TypeToken<ITResponse<Unit?>>() {}.type
            ),
            callback
        )
    }
    /**
     * This has the same shape as deleteCharacterTimbre, with a different request type and path.
     * Both forms of each call name the same path, so a rename must change both strings.
     */
    override fun deleteTimbre(@NonNull request: DeleteTimbreRequest, @NonNull callback: MethodCallback<ITResponse<Unit?>>): Future {
        val paramsMap: LinkedHashMap<String, Any?> = linkedMapOf<String, Any?>()
        paramsMap["request"] = request
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/deleteTimbre",
                paramsMap,
                object : TypeToken<ITResponse<Unit?>>() {}.type
            ),
            callback
        )
    }
    /**
     * This is a request-only call with a Unit? payload, so success or failure can only be read
     * from the response fields.
     */
    override fun editTimbreName(@NonNull request: EditTimbreNameRequest, @NonNull callback: MethodCallback<ITResponse<Unit?>>): Future {
        val paramsMap: LinkedHashMap<String, Any?> = linkedMapOf<String, Any?>()
        paramsMap["request"] = request
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/editTimbreName",
                paramsMap,
                object : TypeToken<ITResponse<Unit?>>() {}.type
            ),
            callback
        )
    }
    /**
     * This is the only request-taking call whose response type carries a payload,
     * GenerateTimbreResponse, so its TypeToken differs from the other request-taking calls.
     */
    override fun generateTimbre(@NonNull request: GenerateTimbreRequest, @NonNull callback: MethodCallback<ITResponse<GenerateTimbreResponse>>): Future {
        val paramsMap: LinkedHashMap<String, Any?> = linkedMapOf<String, Any?>()
        paramsMap["request"] = request
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/generateTimbre",
                paramsMap,
                object : TypeToken<ITResponse<GenerateTimbreResponse>>() {}.type
            ),
            callback
        )
    }
    /**
     * This takes no arguments and, like getUserTimbres, sends an empty parameter map.
     */
    override fun getOfficialTimbres(@NonNull callback: MethodCallback<ITResponse<GetOfficialTimbreResponse>>): Future {
         return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/getOfficialTimbres",
                linkedMapOf<String, Any>(),
                object : TypeToken<ITResponse<GetOfficialTimbreResponse>>() {}.type
            ),
            callback
        )
    }
    /**
     * This differs from getOfficialTimbres only in path and response type.
     */
    override fun getUserTimbres(@NonNull callback: MethodCallback<ITResponse<GetUserTimbreResponse>>): Future {
         return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/getUserTimbres",
                linkedMapOf<String, Any>(),
                object : TypeToken<ITResponse<GetUserTimbreResponse>>() {}.type
            ),
            callback
        )
    }
    /**
     * This follows the deleteCharacterTimbre pattern with a ModifyCharacterTimbreRequest and a
     * Unit? payload.
     */
    override fun modifyCharacterTimbre(@NonNull request: ModifyCharacterTimbreRequest, @NonNull callback: MethodCallback<ITResponse<Unit?>>): Future {
        val paramsMap: LinkedHashMap<String, Any?> = linkedMapOf<String, Any?>()
        paramsMap["request"] = request
        return enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/modifyCharacterTimbre",
                paramsMap,
                object : TypeToken<ITResponse<Unit?>>() {}.type
            ),
            callback
        )
    }
    /**
     * The coroutine stays suspended until one of the callback methods resumes it. Callers
     * therefore always get an ITResponse, either the one returned by the call or one built from
     * the error.
     */
    override suspend fun checkIfGeneratedTimbre(): ITResponse<CheckIfGeneratedTimbreResponse>  = suspendCancellableCoroutine {
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/checkIfGeneratedTimbre",
                linkedMapOf<String, Any>(),
                object : TypeToken<ITResponse<CheckIfGeneratedTimbreResponse>>() {}.type
            ),
            object : MethodCallback<ITResponse<CheckIfGeneratedTimbreResponse>> {
                override fun onError(e: Exception) {
                    // A failure becomes a response: an ITException keeps its own code, and any
                    // other exception gets -1. For example, a non-ITException whose message is
                    // "timeout" becomes code -1 and msg "timeout".
                    val defaultResponse = ITResponse<CheckIfGeneratedTimbreResponse>().also { response ->
                        response.code = (e as? ITException)?.code ?: -1
                        response.msg = e.message
                    }
                    // The isActive check skips resuming when the continuation is already cancelled
                    // or completed; a second resume of a CancellableContinuation would throw.
                    if (it.isActive) it.resume(defaultResponse)
                }

                // A successful result is passed on unchanged, so a non-success code inside it
                // reaches the caller untouched.
                override fun onSuccess(result: ITResponse<CheckIfGeneratedTimbreResponse>) {
                    if (it.isActive) it.resume(result)
                }
            }
        )
        // This is registered after enqueue, so the future already exists. Cancelling the coroutine
        // cancels the Future, and any callback that arrives later is dropped by the isActive
        // checks.
        it.invokeOnCancellation {
            future.cancel()
        }
    }
    /**
     * This uses the same wrapping as checkIfGeneratedTimbre with an empty parameter map; errors
     * come back as a response with code -1 unless the exception is an ITException.
     */
    override suspend fun getOfficialTimbres(): ITResponse<GetOfficialTimbreResponse>  = suspendCancellableCoroutine {
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/getOfficialTimbres",
                linkedMapOf<String, Any>(),
                object : TypeToken<ITResponse<GetOfficialTimbreResponse>>() {}.type
            ),
            object : MethodCallback<ITResponse<GetOfficialTimbreResponse>> {
                override fun onError(e: Exception) {
                    val defaultResponse = ITResponse<GetOfficialTimbreResponse>().also { response ->
                        response.code = (e as? ITException)?.code ?: -1
                        response.msg = e.message
                    }
                    if (it.isActive) it.resume(defaultResponse)
                }

                override fun onSuccess(result: ITResponse<GetOfficialTimbreResponse>) {
                    if (it.isActive) it.resume(result)
                }
            }
        )
        it.invokeOnCancellation {
            future.cancel()
        }
    }
    /**
     * This is the suspend form of getUserTimbres, with error folding and cancellation identical to
     * getOfficialTimbres.
     */
    override suspend fun getUserTimbres(): ITResponse<GetUserTimbreResponse>  = suspendCancellableCoroutine {
        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/getUserTimbres",
                linkedMapOf<String, Any>(),
                object : TypeToken<ITResponse<GetUserTimbreResponse>>() {}.type
            ),
            object : MethodCallback<ITResponse<GetUserTimbreResponse>> {
                override fun onError(e: Exception) {
                    val defaultResponse = ITResponse<GetUserTimbreResponse>().also { response ->
                        response.code = (e as? ITException)?.code ?: -1
                        response.msg = e.message
                    }
                    if (it.isActive) it.resume(defaultResponse)
                }

                override fun onSuccess(result: ITResponse<GetUserTimbreResponse>) {
                    if (it.isActive) it.resume(result)
                }
            }
        )
        it.invokeOnCancellation {
            future.cancel()
        }
    }
    /**
     * The parameter map is built as in the callback form, so both forms send the same "request"
     * entry to the same path.
     */
    override suspend fun deleteCharacterTimbre(@NonNull request: DeleteCharacterTimbreRequest): ITResponse<Unit?> = suspendCancellableCoroutine {
        val paramsMap = linkedMapOf<String, Any?>()
        paramsMap["request"] = request


        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/deleteCharacterTimbre",
                paramsMap,
                object : TypeToken<ITResponse<Unit?>>() {}.type
            ),
            object : MethodCallback<ITResponse<Unit?>> {
                override fun onError(e: Exception) {
                    val defaultResponse = ITResponse<Unit?>().also { response ->
                        response.code = (e as? ITException)?.code ?: -1
                        response.msg = e.message
                    }
                    // Errors arrive as a normal resumed value, so callers must check code instead
                    // of catching exceptions.
                    if (it.isActive) it.resume(defaultResponse)
                }

                override fun onSuccess(result: ITResponse<Unit?>) {
                    if (it.isActive) it.resume(result)
                }
            }
        )
        it.invokeOnCancellation {
            future.cancel()
        }
    }
    /**
     * This is the suspend form of deleteTimbre; cancelling the caller's coroutine cancels the
     * Future returned by enqueue.
     */
    override suspend fun deleteTimbre(@NonNull request: DeleteTimbreRequest): ITResponse<Unit?> = suspendCancellableCoroutine {
        val paramsMap = linkedMapOf<String, Any?>()
        paramsMap["request"] = request


        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/deleteTimbre",
                paramsMap,
                object : TypeToken<ITResponse<Unit?>>() {}.type
            ),
            object : MethodCallback<ITResponse<Unit?>> {
                override fun onError(e: Exception) {
                    val defaultResponse = ITResponse<Unit?>().also { response ->
                        response.code = (e as? ITException)?.code ?: -1
                        response.msg = e.message
                    }
                    if (it.isActive) it.resume(defaultResponse)
                }

                override fun onSuccess(result: ITResponse<Unit?>) {
                    if (it.isActive) it.resume(result)
                }
            }
        )
        it.invokeOnCancellation {
            future.cancel()
        }
    }
    /**
     * This is the suspend form of editTimbreName, with the same error folding: an ITException code
     * if present, otherwise -1.
     */
    override suspend fun editTimbreName(@NonNull request: EditTimbreNameRequest): ITResponse<Unit?> = suspendCancellableCoroutine {
        val paramsMap = linkedMapOf<String, Any?>()
        paramsMap["request"] = request


        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/editTimbreName",
                paramsMap,
                object : TypeToken<ITResponse<Unit?>>() {}.type
            ),
            object : MethodCallback<ITResponse<Unit?>> {
                override fun onError(e: Exception) {
                    val defaultResponse = ITResponse<Unit?>().also { response ->
                        response.code = (e as? ITException)?.code ?: -1
                        response.msg = e.message
                    }
                    if (it.isActive) it.resume(defaultResponse)
                }

                override fun onSuccess(result: ITResponse<Unit?>) {
                    if (it.isActive) it.resume(result)
                }
            }
        )
        it.invokeOnCancellation {
            future.cancel()
        }
    }
    /**
     * On failure the response has no GenerateTimbreResponse payload set, only code and msg, so
     * callers must check code before reading the payload.
     */
    override suspend fun generateTimbre(@NonNull request: GenerateTimbreRequest): ITResponse<GenerateTimbreResponse> = suspendCancellableCoroutine {
        val paramsMap = linkedMapOf<String, Any?>()
        paramsMap["request"] = request


        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/generateTimbre",
                paramsMap,
                object : TypeToken<ITResponse<GenerateTimbreResponse>>() {}.type
            ),
            object : MethodCallback<ITResponse<GenerateTimbreResponse>> {
                override fun onError(e: Exception) {
                    val defaultResponse = ITResponse<GenerateTimbreResponse>().also { response ->
                        response.code = (e as? ITException)?.code ?: -1
                        response.msg = e.message
                    }
                    if (it.isActive) it.resume(defaultResponse)
                }

                override fun onSuccess(result: ITResponse<GenerateTimbreResponse>) {
                    if (it.isActive) it.resume(result)
                }
            }
        )
        it.invokeOnCancellation {
            future.cancel()
        }
    }
    /**
     * This is the suspend form of modifyCharacterTimbre, using the same path and "request" key as
     * the callback form.
     */
    override suspend fun modifyCharacterTimbre(@NonNull request: ModifyCharacterTimbreRequest): ITResponse<Unit?> = suspendCancellableCoroutine {
        val paramsMap = linkedMapOf<String, Any?>()
        paramsMap["request"] = request


        val future = enqueue(
            Requester(
                "fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlService/modifyCharacterTimbre",
                paramsMap,
                object : TypeToken<ITResponse<Unit?>>() {}.type
            ),
            object : MethodCallback<ITResponse<Unit?>> {
                override fun onError(e: Exception) {
                    val defaultResponse = ITResponse<Unit?>().also { response ->
                        response.code = (e as? ITException)?.code ?: -1
                        response.msg = e.message
                    }
                    if (it.isActive) it.resume(defaultResponse)
                }

                override fun onSuccess(result: ITResponse<Unit?>) {
                    if (it.isActive) it.resume(result)
                }
            }
        )
        it.invokeOnCancellation {
            future.cancel()
        }
    }
    /**
     * This builds a client with no FragmentManager; ITClient receives null, and the instance is
     * not stored in clientMap.
     */
    constructor() : this(supportManager = null)
}
