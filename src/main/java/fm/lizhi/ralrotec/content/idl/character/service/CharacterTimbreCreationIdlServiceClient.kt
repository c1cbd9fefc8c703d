/*
 * Client for the character timbre creation service, where each of six remote methods is offered
 * both with a MethodCallback that returns a Future and as a suspend function. Each call builds a
 * Requester from the service path plus method name, a headers map, and a Gson type for the
 * expected ITResponse, then hands it to the inherited enqueue. The headers map holds the request
 * object under the key "request", except for getCreationConfig, which sends it empty. The suspend
 * variants wrap the same call in suspendCancellableCoroutine, return failures as an ITResponse
 * with an error code instead of throwing, and cancel the enqueued Future if the coroutine is
 * cancelled. Instances come from the companion: with(activity) caches one client per activity in
 * clientMap, and with(fragment) builds a fresh client on the fragment's child FragmentManager.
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

import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreCopywritingRequest
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbrePreviewRequest
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreSayRequest
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreSingRequest
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterTimbreCopywritingResultRequest
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreCopywritingResultResponse
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreCopywritingTaskResponse
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreCreationConfigResponse
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreSubmitResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 角色音色创作
 */
class CharacterTimbreCreationIdlServiceClient(fragmentManager: FragmentManager?) :
    ITClient(fragmentManager), CharacterTimbreCreationIdlService {
  /**
   * Delegates to the primary constructor with a null FragmentManager, and the companion does not
   * cache clients made this way.
   */
  constructor() : this(null)
  companion object {
    // Double-checked lookup keyed by the Context. The unlocked first check skips the lock once a
    // client exists, and the second check inside the lock stops two threads that both saw null
    // from each storing a client. The fragmentManager is used only when a client is created, so a
    // later call with the same context but another manager gets the first client back.
    private fun getInstance(context: Context?, fragmentManager: FragmentManager?):
        CharacterTimbreCreationIdlServiceClient {
      if (clientMap[context] == null) {
        synchronized(CharacterTimbreCreationIdlServiceClient::class.java) {
          if (clientMap[context] == null) {
            clientMap[context] = CharacterTimbreCreationIdlServiceClient(fragmentManager)
          }
        }
      }
      // The map is read again outside the lock, so a thread that lost the race gets the instance
      // the winner stored. If the slot is left null or holds another client type, a new client
      // of this type is returned uncached.
      return clientMap[context] as? CharacterTimbreCreationIdlServiceClient ?: CharacterTimbreCreationIdlServiceClient(fragmentManager)
    }

    // Cached per activity, so repeated calls with the same FragmentActivity share the client built
    // with its supportFragmentManager.
    @JvmStatic
    fun with(fragmentActivity: FragmentActivity): CharacterTimbreCreationIdlServiceClient {
      return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
    }

    // Not cached: each call builds a new client on the fragment's childFragmentManager, so two
    // calls give two distinct instances.
    @JvmStatic
    fun with(fragment: Fragment): CharacterTimbreCreationIdlServiceClient {
      return CharacterTimbreCreationIdlServiceClient(fragment.childFragmentManager)
    }
  }

  /**
   * With no request argument, the headers map is sent empty. The Future from enqueue is returned,
   * so the caller can cancel the call.
   */
  override fun getCreationConfig(callback: MethodCallback<ITResponse<CharacterTimbreCreationConfigResponse>>): Future {
    val headers = mutableMapOf<String, Any>()
    // The anonymous TypeToken subclass keeps the generic argument of ITResponse at runtime, which
    // a plain class literal would erase, so Gson can parse the payload into its concrete type.
    val type = object : TypeToken<ITResponse<CharacterTimbreCreationConfigResponse>>() {}.type
    // The path is the fully qualified service name, a slash and the method name. Each method here
    // uses its own name after the slash, and the two forms of one method send the same path.
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/getCreationConfig", headers, type)
    return enqueue(request, callback)
  }

  override fun getSayCopywritingResult(request: GetCharacterTimbreCopywritingResultRequest,
      callback: MethodCallback<ITResponse<CharacterTimbreCopywritingResultResponse>>): Future {
    val headers = mutableMapOf<String, Any>()
    // The request object travels in the headers map under the fixed key "request". It is stored
    // here, before the local val named request below shadows the parameter.
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreCopywritingResultResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/getSayCopywritingResult", headers, type)
    return enqueue(request, callback)
  }

  /**
   * Same shape as getSayCopywritingResult, taking a CharacterTimbrePreviewRequest and expecting a
   * CharacterTimbreSubmitResponse payload.
   */
  override fun submitPreview(request: CharacterTimbrePreviewRequest,
      callback: MethodCallback<ITResponse<CharacterTimbreSubmitResponse>>): Future {
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreSubmitResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/submitPreview", headers, type)
    return enqueue(request, callback)
  }

  /**
   * submitPreview, submitSay and submitSing all expect CharacterTimbreSubmitResponse, so only
   * their request types and paths differ.
   */
  override fun submitSay(request: CharacterTimbreSayRequest,
      callback: MethodCallback<ITResponse<CharacterTimbreSubmitResponse>>): Future {
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreSubmitResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/submitSay", headers, type)
    return enqueue(request, callback)
  }

  /**
   * Expects CharacterTimbreCopywritingTaskResponse as its payload, unlike the other submit calls.
   */
  override fun submitSayCopywriting(request: CharacterTimbreCopywritingRequest,
      callback: MethodCallback<ITResponse<CharacterTimbreCopywritingTaskResponse>>): Future {
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreCopywritingTaskResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/submitSayCopywriting", headers, type)
    return enqueue(request, callback)
  }

  override fun submitSing(request: CharacterTimbreSingRequest,
      callback: MethodCallback<ITResponse<CharacterTimbreSubmitResponse>>): Future {
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreSubmitResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/submitSing", headers, type)
    return enqueue(request, callback)
  }

  /**
   * Suspends until one of the callbacks fires. A failed call does not throw: it comes back as an
   * ITResponse that carries an error code and message.
   */
  override suspend fun getCreationConfig(): ITResponse<CharacterTimbreCreationConfigResponse> = suspendCancellableCoroutine { cont ->
    val headers = mutableMapOf<String, Any>()
    val type = object : TypeToken<ITResponse<CharacterTimbreCreationConfigResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/getCreationConfig", headers, type)
    // Adapts the callback API to the continuation, and both branches resume with a value, never
    // with an exception.
    val call = object : MethodCallback<ITResponse<CharacterTimbreCreationConfigResponse>> {
    override fun onError(e: Exception) {
      val response = ITResponse<CharacterTimbreCreationConfigResponse>()
      // An ITException keeps its own code, and any other exception gets -1. For example, an
      // ITException with code 3 yields code 3, while a plain IOException yields -1. In both cases
      // msg takes the exception's message, which may be null.
      response.code = (e as? ITException)?.code ?: -1
      response.msg = e.message
      // isActive is false once the coroutine is cancelled or already resumed. This guard stops a
      // late or second callback from resuming it again, which CancellableContinuation rejects with
      // an exception.
      if (cont.isActive) {
        cont.resume(response)
      }
    }
    override fun onSuccess(result: ITResponse<CharacterTimbreCreationConfigResponse>) {
      if (cont.isActive) {
        cont.resume(result)
      }
    }
    }
    // enqueue receives the adapter callback, and the returned Future is kept so that cancellation
    // can reach the call.
    val call2 = enqueue(request, call)
    // Cancelling the caller's coroutine cancels the pending call too. Any callback that still
    // arrives afterwards is dropped by the isActive checks.
    cont.invokeOnCancellation {
      call2.cancel()
    }
  }

  /**
   * The request parameter is written into the headers before the Requester below reuses the name
   * request. Swapping those two lines would place the Requester itself under the "request" key.
   */
  override suspend fun getSayCopywritingResult(request: GetCharacterTimbreCopywritingResultRequest):
      ITResponse<CharacterTimbreCopywritingResultResponse> = suspendCancellableCoroutine { cont ->
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreCopywritingResultResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/getSayCopywritingResult", headers, type)
    val call = object : MethodCallback<ITResponse<CharacterTimbreCopywritingResultResponse>> {
    override fun onError(e: Exception) {
      val response = ITResponse<CharacterTimbreCopywritingResultResponse>()
      // Same mapping as in getCreationConfig: the code is taken only from an ITException, and -1
      // marks every other failure.
      response.code = (e as? ITException)?.code ?: -1
      response.msg = e.message
      if (cont.isActive) {
        cont.resume(response)
      }
    }
    override fun onSuccess(result: ITResponse<CharacterTimbreCopywritingResultResponse>) {
      if (cont.isActive) {
        cont.resume(result)
      }
    }
    }
    val call2 = enqueue(request, call)
    cont.invokeOnCancellation {
      call2.cancel()
    }
  }

  /**
   * Suspend form of submitPreview, with the same error mapping and cancellation as the other
   * suspend methods.
   */
  override suspend fun submitPreview(request: CharacterTimbrePreviewRequest): ITResponse<CharacterTimbreSubmitResponse>
      = suspendCancellableCoroutine { cont ->
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreSubmitResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/submitPreview", headers, type)
    val call = object : MethodCallback<ITResponse<CharacterTimbreSubmitResponse>> {
    override fun onError(e: Exception) {
      val response = ITResponse<CharacterTimbreSubmitResponse>()
      response.code = (e as? ITException)?.code ?: -1
      response.msg = e.message
      if (cont.isActive) {
        cont.resume(response)
      }
    }
    override fun onSuccess(result: ITResponse<CharacterTimbreSubmitResponse>) {
      if (cont.isActive) {
        cont.resume(result)
      }
    }
    }
    // The Future must be obtained before invokeOnCancellation is registered, since the
    // cancellation handler closes over it.
    val call2 = enqueue(request, call)
    cont.invokeOnCancellation {
      call2.cancel()
    }
  }

  /**
   * Suspend form of submitSay, which resolves to a CharacterTimbreSubmitResponse result or an
   * error response with code -1 or the ITException's code.
   */
  override suspend fun submitSay(request: CharacterTimbreSayRequest): ITResponse<CharacterTimbreSubmitResponse>
      = suspendCancellableCoroutine { cont ->
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreSubmitResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/submitSay", headers, type)
    val call = object : MethodCallback<ITResponse<CharacterTimbreSubmitResponse>> {
    override fun onError(e: Exception) {
      val response = ITResponse<CharacterTimbreSubmitResponse>()
      response.code = (e as? ITException)?.code ?: -1
      response.msg = e.message
      if (cont.isActive) {
        cont.resume(response)
      }
    }
    override fun onSuccess(result: ITResponse<CharacterTimbreSubmitResponse>) {
      if (cont.isActive) {
        cont.resume(result)
      }
    }
    }
    val call2 = enqueue(request, call)
    cont.invokeOnCancellation {
      call2.cancel()
    }
  }

  /**
   * Suspend form of submitSayCopywriting, whose successful result carries a
   * CharacterTimbreCopywritingTaskResponse payload.
   */
  override suspend fun submitSayCopywriting(request: CharacterTimbreCopywritingRequest):
      ITResponse<CharacterTimbreCopywritingTaskResponse> = suspendCancellableCoroutine { cont ->
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreCopywritingTaskResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/submitSayCopywriting", headers, type)
    val call = object : MethodCallback<ITResponse<CharacterTimbreCopywritingTaskResponse>> {
    override fun onError(e: Exception) {
      val response = ITResponse<CharacterTimbreCopywritingTaskResponse>()
      response.code = (e as? ITException)?.code ?: -1
      response.msg = e.message
      // Without this check, a callback arriving after cancellation could try to resume a finished
      // continuation.
      if (cont.isActive) {
        cont.resume(response)
      }
    }
    override fun onSuccess(result: ITResponse<CharacterTimbreCopywritingTaskResponse>) {
      if (cont.isActive) {
        cont.resume(result)
      }
    }
    }
    val call2 = enqueue(request, call)
    cont.invokeOnCancellation {
      call2.cancel()
    }
  }

  /**
   * Suspend form of submitSing. As with every suspend method here, the caller must read code and
   * msg to tell failure from success, because no exception is thrown.
   */
  override suspend fun submitSing(request: CharacterTimbreSingRequest): ITResponse<CharacterTimbreSubmitResponse>
      = suspendCancellableCoroutine { cont ->
    val headers = mutableMapOf<String, Any>()
    headers["request"] = request
    val type = object : TypeToken<ITResponse<CharacterTimbreSubmitResponse>>() {}.type
    val request = Requester("fm.lizhi.ralrotec.content.idl.character.service.CharacterTimbreCreationIdlService/submitSing", headers, type)
    val call = object : MethodCallback<ITResponse<CharacterTimbreSubmitResponse>> {
    override fun onError(e: Exception) {
      val response = ITResponse<CharacterTimbreSubmitResponse>()
      response.code = (e as? ITException)?.code ?: -1
      response.msg = e.message
      if (cont.isActive) {
        cont.resume(response)
      }
    }
    override fun onSuccess(result: ITResponse<CharacterTimbreSubmitResponse>) {
      if (cont.isActive) {
        cont.resume(result)
      }
    }
    }
    // The callback and the cancellation hook both refer to this one enqueued call, so a cancelled
    // coroutine cancels exactly this request.
    val call2 = enqueue(request, call)
    cont.invokeOnCancellation {
      call2.cancel()
    }
  }

}
