/*
 * Maps each remote method of the synthesis voice service onto a request sent through the ITClient
 * base. Every call puts its argument, if it has one, into a map under the key "request". It then
 * wraps that map in a Requester together with the method path and a response type, and hands it to
 * enqueue. Each remote method has two forms: one takes a MethodCallback and returns the Future
 * from enqueue. The other suspends in suspendCancellableCoroutine, enqueues with a callback object
 * built around the continuation, and registers a cancel handler holding the same Future. Instances
 * come from the companion's with functions, which share one client per activity but make a new one
 * for each fragment call.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester
import fm.lizhi.ralrotec.content.idl.synthesis.request.BatchBackendDeleteSynthesisVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.BatchQuerySynthesisVoiceStatusByClientTaskIdRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.DeleteSynthesisVoiceFileRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.DeleteSynthesisVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.EvaluateSynthesisWorkRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetDrasavoContextRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetSynthesisVoiceTextRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetSynthesisWorkDetailRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.ListSynthesisWorkRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.ModifySynthesisVoiceInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.PageSynthesisVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.response.BatchQuerySynthesisVoiceStatusByClientTaskIdResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetDrasavoContextResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetSynthesisVoiceTextResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetSynthesisWorkDetailResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.ListSynthesisWorkResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.PageSynthesisVoiceResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.QueryTotalSynthesisVoiceDurationResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.QueryUserTotalSynthesisVoiceDurationResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The optional FragmentManager goes straight to the ITClient constructor, and a client built with
 * no arguments passes null. The class declares no fields of its own, so every call on one instance
 * goes through the same base client and whatever state ITClient keeps.
 */
class SynthesisVoiceIdlServiceClient(manager: FragmentManager? = null): ITClient(manager), SynthesisVoiceIdlService {

  override fun batchBackendDeleteSynthesisVoice(
    request: BatchBackendDeleteSynthesisVoiceRequest,
    callback: MethodCallback<ITResponse<Unit>>
  ): Future {
    // Remote arguments travel by name: the request object is stored under "request", and the map
    // becomes the call's parameters in the Requester. The value type is Any, not Any?, so the map
    // can hold no null entries.
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    // The path is SERVICE_NAME plus the remote method name, for example
    // "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlService/batchBackendDeleteSynthesisVoice".
    // The TypeToken subclass keeps the full generic response type, which erasure would
    // otherwise lose, so the reply can be parsed as ITResponse of the right payload.
    val requester = Requester(
      SERVICE_NAME + "batchBackendDeleteSynthesisVoice",
      params,
      BatchBackendDeleteSynthesisVoiceType().type
    )
    // enqueue comes from ITClient and takes the Requester along with the caller's callback. The
    // Future it returns goes straight back to the caller, who can keep it for the pending call.
    // The callback is typed ITResponse<Unit>, so the payload carries no data.
    return enqueue(requester, callback)
  }

  /**
   * Same pattern as the method above with a different method name and payload. The name string is
   * the only part of the path that differs between methods, so it must match the remote method
   * exactly.
   */
  override fun batchQuerySynthesisVoiceStatusByClientTaskId(
    request: BatchQuerySynthesisVoiceStatusByClientTaskIdRequest,
    callback: MethodCallback<ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse>>
  ): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "batchQuerySynthesisVoiceStatusByClientTaskId",
      params,
      BatchQuerySynthesisVoiceStatusByClientTaskIdType().type
    )
    return enqueue(requester, callback)
  }

  override fun deleteSynthesisVoice(request: DeleteSynthesisVoiceRequest,
      callback: MethodCallback<ITResponse<Unit>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "deleteSynthesisVoice",
      params,
      DeleteSynthesisVoiceType().type
    )
    return enqueue(requester, callback)
  }

  override fun deleteSynthesisVoiceFile(request: DeleteSynthesisVoiceFileRequest,
      callback: MethodCallback<ITResponse<Unit>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "deleteSynthesisVoiceFile",
      params,
      DeleteSynthesisVoiceFileType().type
    )
    return enqueue(requester, callback)
  }

  override fun evaluateSynthesisWork(request: EvaluateSynthesisWorkRequest,
      callback: MethodCallback<ITResponse<Unit>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "evaluateSynthesisWork",
      params,
      EvaluateSynthesisWorkType().type
    )
    return enqueue(requester, callback)
  }

  /**
   * The type given third must describe ITResponse<GetDrasavoContextResponse> to match the
   * callback's type argument. Nothing in this method checks that the two agree.
   */
  override fun getDrasavoContext(request: GetDrasavoContextRequest,
      callback: MethodCallback<ITResponse<GetDrasavoContextResponse>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "getDrasavoContext",
      params,
      GetDrasavoContextType().type
    )
    return enqueue(requester, callback)
  }

  override fun getSynthesisVoiceText(request: GetSynthesisVoiceTextRequest,
      callback: MethodCallback<ITResponse<GetSynthesisVoiceTextResponse>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "getSynthesisVoiceText",
      params,
      GetSynthesisVoiceTextType().type
    )
    return enqueue(requester, callback)
  }

  override fun getSynthesisWorkDetail(request: GetSynthesisWorkDetailRequest,
      callback: MethodCallback<ITResponse<GetSynthesisWorkDetailResponse>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "getSynthesisWorkDetail",
      params,
      GetSynthesisWorkDetailType().type
    )
    return enqueue(requester, callback)
  }

  override fun getTotalSynthesisVoiceDuration(
    callback: MethodCallback<ITResponse<QueryTotalSynthesisVoiceDurationResponse>>): Future {
    // This method takes no request, so the parameter map is passed empty rather than left out;
    // Requester receives a map on every call in this class.
    val params = mutableMapOf<String, Any>()
    val requester = Requester(
      SERVICE_NAME + "getTotalSynthesisVoiceDuration",
      params,
      GetTotalSynthesisVoiceDurationType().type
    )
    return enqueue(requester, callback)
  }

  override fun getUserTotalSynthesisVoiceDuration(
    callback: MethodCallback<ITResponse<QueryUserTotalSynthesisVoiceDurationResponse>>): Future {
    // Another call without arguments: an empty map and only the caller's callback.
    val params = mutableMapOf<String, Any>()
    val requester = Requester(
      SERVICE_NAME + "getUserTotalSynthesisVoiceDuration",
      params,
      GetUserTotalSynthesisVoiceDurationType().type
    )
    return enqueue(requester, callback)
  }

  override fun listSynthesisWork(request: ListSynthesisWorkRequest,
      callback: MethodCallback<ITResponse<ListSynthesisWorkResponse>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "listSynthesisWork",
      params,
      ListSynthesisWorkType().type
    )
    return enqueue(requester, callback)
  }

  /**
   * The remote method name is the string "modifyInfo" appended to SERVICE_NAME. Renaming the
   * Kotlin function would leave the call unchanged, but editing the string changes which remote
   * method is reached.
   */
  override fun modifyInfo(request: ModifySynthesisVoiceInfoRequest,
      callback: MethodCallback<ITResponse<Unit>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "modifyInfo",
      params,
      ModifyInfoType().type
    )
    return enqueue(requester, callback)
  }

  override fun pageSynthesisVoice(request: PageSynthesisVoiceRequest,
      callback: MethodCallback<ITResponse<PageSynthesisVoiceResponse>>): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request
    val requester = Requester(
      SERVICE_NAME + "pageSynthesisVoice",
      params,
      PageSynthesisVoiceType().type
    )
    return enqueue(requester, callback)
  }

  override suspend fun getTotalSynthesisVoiceDuration(): ITResponse<QueryTotalSynthesisVoiceDurationResponse> {
    // The suspend forms turn the callback into a return value. A success returns the ITResponse as
    // is, and an error comes back as an ITResponse with its code and message.
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      // The suspend form builds its type from GetTotalSynthesisVoiceDurationBlockType, not the
      // GetTotalSynthesisVoiceDurationType used by the callback form. A change to the response
      // type therefore has to be made in both holder classes.
      val requester = Requester(
        SERVICE_NAME + "getTotalSynthesisVoiceDuration",
        params,
        GetTotalSynthesisVoiceDurationBlockType().type
      )
      // The box is filled with the Future from enqueue before the cancel handler is created. The
      // handler then holds the box for this exact call.
      val future = Ref.ObjectRef<Future>()
      // The callback object receives the continuation and is the only thing here that can resume
      // it. Until it does, the caller stays suspended, or until the coroutine is cancelled.
      future.element = enqueue(requester, GetTotalSynthesisVoiceDurationCallback(continuation))
      // The handler is registered after enqueue, so the box already holds the Future by the time
      // the handler can run. If the coroutine was cancelled before this line, kotlinx runs the
      // handler at once. Only one handler may be registered per continuation; a second
      // registration throws IllegalStateException.
      continuation.invokeOnCancellation(GetTotalSynthesisVoiceDurationCancelHandler(future))
    }
  }

  /**
   * Mirrors the suspend getTotalSynthesisVoiceDuration above, using the user-level holder,
   * callback and cancel classes. There is no request, so the map stays empty.
   */
  override suspend fun getUserTotalSynthesisVoiceDuration(): ITResponse<QueryUserTotalSynthesisVoiceDurationResponse> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      val requester = Requester(
        SERVICE_NAME + "getUserTotalSynthesisVoiceDuration",
        params,
        GetUserTotalSynthesisVoiceDurationBlockType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, GetUserTotalSynthesisVoiceDurationCallback(continuation))
      continuation.invokeOnCancellation(GetUserTotalSynthesisVoiceDurationCancelHandler(future))
    }
  }

  /**
   * The suffixes of the type, callback and cancel classes vary between methods: CallbackType or
   * BlockType, Cancel or CancelHandler. When adding or changing a method, take each class name
   * from that method itself rather than from a pattern.
   */
  override suspend fun batchBackendDeleteSynthesisVoice(request: BatchBackendDeleteSynthesisVoiceRequest): ITResponse<Unit> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "batchBackendDeleteSynthesisVoice",
        params,
        BatchBackendDeleteSynthesisVoiceCallbackType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, BatchBackendDeleteSynthesisVoiceCallback(continuation))
      continuation.invokeOnCancellation(BatchBackendDeleteSynthesisVoiceCancel(future))
    }
  }

  /**
   * The request goes under "request" exactly as in the callback form. The holder used here is
   * BatchQuerySynthesisVoiceStatusByClientTaskIdCallbackType, not the Type holder of the callback
   * form.
   */
  override suspend fun batchQuerySynthesisVoiceStatusByClientTaskId(request: BatchQuerySynthesisVoiceStatusByClientTaskIdRequest): ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "batchQuerySynthesisVoiceStatusByClientTaskId",
        params,
        BatchQuerySynthesisVoiceStatusByClientTaskIdCallbackType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, BatchQuerySynthesisVoiceStatusByClientTaskIdCallback(continuation))
      continuation.invokeOnCancellation(BatchQuerySynthesisVoiceStatusByClientTaskIdCancel(future))
    }
  }

  /**
   * Returns ITResponse<Unit>, like the callback deleteSynthesisVoice. Any data the caller needs
   * comes only from the response envelope.
   */
  override suspend fun deleteSynthesisVoice(request: DeleteSynthesisVoiceRequest): ITResponse<Unit> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "deleteSynthesisVoice",
        params,
        DeleteSynthesisVoiceCallbackType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, DeleteSynthesisVoiceCallback(continuation))
      continuation.invokeOnCancellation(DeleteSynthesisVoiceCancel(future))
    }
  }

  override suspend fun deleteSynthesisVoiceFile(request: DeleteSynthesisVoiceFileRequest): ITResponse<Unit> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "deleteSynthesisVoiceFile",
        params,
        DeleteSynthesisVoiceFileCallbackType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, DeleteSynthesisVoiceFileCallback(continuation))
      continuation.invokeOnCancellation(DeleteSynthesisVoiceFileCancel(future))
    }
  }

  override suspend fun evaluateSynthesisWork(request: EvaluateSynthesisWorkRequest): ITResponse<Unit> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "evaluateSynthesisWork",
        params,
        EvaluateSynthesisWorkCallbackType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, EvaluateSynthesisWorkCallback(continuation))
      continuation.invokeOnCancellation(EvaluateSynthesisWorkCancel(future))
    }
  }

  override suspend fun getDrasavoContext(request: GetDrasavoContextRequest): ITResponse<GetDrasavoContextResponse> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "getDrasavoContext",
        params,
        GetDrasavoContextCallbackType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, GetDrasavoContextCallback(continuation))
      continuation.invokeOnCancellation(GetDrasavoContextCancel(future))
    }
  }

  /**
   * This method mixes suffixes: the holder is GetSynthesisVoiceTextBlockType, while the cancel
   * class is GetSynthesisVoiceTextCancel, not a CancelHandler.
   */
  override suspend fun getSynthesisVoiceText(request: GetSynthesisVoiceTextRequest): ITResponse<GetSynthesisVoiceTextResponse> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "getSynthesisVoiceText",
        params,
        GetSynthesisVoiceTextBlockType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, GetSynthesisVoiceTextCallback(continuation))
      continuation.invokeOnCancellation(GetSynthesisVoiceTextCancel(future))
    }
  }

  /**
   * From here to the end, every suspend form uses a BlockType holder and a CancelHandler class.
   */
  override suspend fun getSynthesisWorkDetail(request: GetSynthesisWorkDetailRequest): ITResponse<GetSynthesisWorkDetailResponse> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "getSynthesisWorkDetail",
        params,
        GetSynthesisWorkDetailBlockType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, GetSynthesisWorkDetailCallback(continuation))
      continuation.invokeOnCancellation(GetSynthesisWorkDetailCancelHandler(future))
    }
  }

  override suspend fun listSynthesisWork(request: ListSynthesisWorkRequest): ITResponse<ListSynthesisWorkResponse> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "listSynthesisWork",
        params,
        ListSynthesisWorkBlockType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, ListSynthesisWorkCallback(continuation))
      continuation.invokeOnCancellation(ListSynthesisWorkCancelHandler(future))
    }
  }

  /**
   * Sends to the same "modifyInfo" path as the callback form, so both forms reach the same remote
   * method.
   */
  override suspend fun modifyInfo(request: ModifySynthesisVoiceInfoRequest): ITResponse<Unit> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "modifyInfo",
        params,
        ModifyInfoBlockType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, ModifyInfoCallback(continuation))
      continuation.invokeOnCancellation(ModifyInfoCancelHandler(future))
    }
  }

  /**
   * The block runs as soon as this function is called, so the request is enqueued at once. The
   * result arrives only through PageSynthesisVoiceCallback resuming the continuation.
   */
  override suspend fun pageSynthesisVoice(request: PageSynthesisVoiceRequest): ITResponse<PageSynthesisVoiceResponse> {
    return suspendCancellableCoroutine { continuation ->
      val params = mutableMapOf<String, Any>()
      params["request"] = request
      val requester = Requester(
        SERVICE_NAME + "pageSynthesisVoice",
        params,
        PageSynthesisVoiceBlockType().type
      )
      val future = Ref.ObjectRef<Future>()
      future.element = enqueue(requester, PageSynthesisVoiceCallback(continuation))
      continuation.invokeOnCancellation(PageSynthesisVoiceCancelHandler(future))
    }
  }

  companion object {
    /**
     * The trailing slash separates the service name from the method name. Each call builds its
     * path by plain concatenation onto this constant, so removing the slash would merge the two
     * names.
     */
    private const val SERVICE_NAME = "fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlService/"

    // One client per context, created lazily under a class-wide lock.
    private fun getInstance(context: Context?, manager: FragmentManager?): SynthesisVoiceIdlServiceClient {
      // The first check runs without the lock, so an existing client is returned without
      // synchronizing. The second check inside the lock stops two threads that both saw null from
      // each creating and storing a client.
      if (clientMap[context] == null) {
        synchronized(SynthesisVoiceIdlServiceClient::class.java) {
          if (clientMap[context] == null) {
            // The manager is used only when the entry for this context is first created. Later
            // calls for the same context get the existing client, still bound to the first
            // manager, whatever manager they pass.
            clientMap[context] = SynthesisVoiceIdlServiceClient(manager)
          }
        }
      }
      // The map is read once more here. If that read yields null or an object that is not this
      // class, a new client is built and returned without being stored, so that client is not
      // shared.
      return clientMap[context] as? SynthesisVoiceIdlServiceClient ?: SynthesisVoiceIdlServiceClient(manager)
    }

    @JvmStatic
    fun with(fragmentActivity: FragmentActivity): SynthesisVoiceIdlServiceClient {
      // The activity serves both as the map key and as the source of the FragmentManager. Repeated
      // calls with the same activity return one shared client.
      return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
    }

    @JvmStatic
    fun with(fragment: Fragment): SynthesisVoiceIdlServiceClient {
      // Skips the shared map: every call builds a new client on the fragment's child
      // FragmentManager. Two calls from the same fragment therefore give two separate clients.
      return SynthesisVoiceIdlServiceClient(fragment.childFragmentManager)
    }
  }
}
