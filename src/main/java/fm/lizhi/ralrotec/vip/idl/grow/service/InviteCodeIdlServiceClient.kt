/*
 * Builds remote calls for four invite-code operations and hands them to the inherited enqueue of
 * ITClient, each identified by a service path string, an argument map and a runtime type for
 * decoding the reply. Every operation comes in two forms: a callback form that returns a Future,
 * and a suspend form that wraps the same request in a cancellable coroutine. The suspend forms do
 * not throw on request failure; the failure comes back as an ITResponse whose code and msg
 * describe the error. Instances come from the companion's with functions, which cache one client
 * per activity but build a fresh one per fragment.
 */
package fm.lizhi.ralrotec.vip.idl.grow.service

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
import fm.lizhi.ralrotec.vip.idl.grow.request.BindUserInviteCodeRequest
import fm.lizhi.ralrotec.vip.idl.grow.response.GetInviteeCodeResponse
import fm.lizhi.ralrotec.vip.idl.grow.response.GetUserCloneTimeRewardRecordResponse
import fm.lizhi.ralrotec.vip.idl.grow.response.GetUserInviteCodeResponse
import java.lang.reflect.Type
import kotlinx.coroutines.suspendCancellableCoroutine

class InviteCodeIdlServiceClient : ITClient, InviteCodeIdlService {

  /**
   * Passes a null FragmentManager up to ITClient; the with functions below always supply one.
   */
  constructor() : this(null) {}

  constructor(manager: FragmentManager?) : super(manager) {}

  override fun getUserInviteCode(callback: MethodCallback<ITResponse<GetUserInviteCodeResponse>>): Future {
    val args = mutableMapOf<String, Any>()
    // An anonymous TypeToken subclass keeps the full generic type, ITResponse of
    // GetUserInviteCodeResponse, at runtime, whereas a plain class literal would lose the type
    // argument to erasure.
    val returnType: Type = object : TypeToken<ITResponse<GetUserInviteCodeResponse>>() {}.getType()
    // The path is the service interface name, a slash, then the method name; the argument map
    // stays empty because this call takes no parameters.
    return enqueue(Requester("fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlService/getUserInviteCode", args, returnType), callback)
  }

  override fun bindUserInviteCode(request: BindUserInviteCodeRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
    val args = mutableMapOf<String, Any>()
    // Of the four operations only bind sends an argument, stored under the key request.
    args["request"] = request
    val returnType: Type = object : TypeToken<ITResponse<Unit>>() {}.getType()
    return enqueue(Requester("fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlService/bindUserInviteCode", args, returnType), callback)
  }

  override fun getInviteeCode(callback: MethodCallback<ITResponse<GetInviteeCodeResponse>>): Future {
    val args = mutableMapOf<String, Any>()
    val returnType: Type = object : TypeToken<ITResponse<GetInviteeCodeResponse>>() {}.getType()
    return enqueue(Requester("fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlService/getInviteeCode", args, returnType), callback)
  }

  override fun getUserCloneTimeRewardRecord(callback: MethodCallback<ITResponse<GetUserCloneTimeRewardRecordResponse>>): Future {
    val args = mutableMapOf<String, Any>()
    val returnType: Type = object : TypeToken<ITResponse<GetUserCloneTimeRewardRecordResponse>>() {}.getType()
    return enqueue(Requester("fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlService/getUserCloneTimeRewardRecord", args, returnType), callback)
  }

  /**
   * Suspends until the same request as the callback form completes, resuming with the server
   * response on success or with a synthesized error response on failure.
   */
  override suspend fun getUserInviteCode() : ITResponse<GetUserInviteCodeResponse> = suspendCancellableCoroutine {
    val args = mutableMapOf<String, Any>()
    val returnType: Type = object : TypeToken<ITResponse<GetUserInviteCodeResponse>>() {}.getType()
    val future = enqueue(Requester("fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlService/getUserInviteCode", args, returnType), object : MethodCallback<ITResponse<GetUserInviteCodeResponse>> {
      override fun onError(e: Exception) {
        val result = ITResponse<GetUserInviteCodeResponse>()
        // An ITException keeps its own code, so one carrying 7 yields code 7; any other exception,
        // such as a network error, yields -1.
        result.code = if (e is ITException) e.code else -1
        result.msg = e.message
        // Skips resuming once the coroutine is cancelled or already completed, since the callback
        // can still arrive after cancellation.
        if (it.isActive) {
          it.resumeWith(Result.success(result))
        }
      }

      override fun onSuccess(result: ITResponse<GetUserInviteCodeResponse>) {
        if (it.isActive) {
          it.resumeWith(Result.success(result))
        }
      }

    })
    // Cancelling the calling coroutine also cancels the enqueued request through its Future.
    it.invokeOnCancellation { future.cancel() }
  }

  /**
   * Mirrors the suspend getUserInviteCode, sending the request under the same key as the callback
   * form.
   */
  override suspend fun bindUserInviteCode(request: BindUserInviteCodeRequest) : ITResponse<Unit> = suspendCancellableCoroutine {
    val args = mutableMapOf<String, Any>()
    args["request"] = request
    val returnType: Type = object : TypeToken<ITResponse<Unit>>() {}.getType()
    val future = enqueue(Requester("fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlService/bindUserInviteCode", args, returnType), object : MethodCallback<ITResponse<Unit>> {
      override fun onError(e: Exception) {
        val result = ITResponse<Unit>()
        result.code = if (e is ITException) e.code else -1
        result.msg = e.message
        if (it.isActive) {
          it.resumeWith(Result.success(result))
        }
      }

      override fun onSuccess(result: ITResponse<Unit>) {
        if (it.isActive) {
          it.resumeWith(Result.success(result))
        }
      }

    })
    it.invokeOnCancellation { future.cancel() }
  }

  override suspend fun getInviteeCode() : ITResponse<GetInviteeCodeResponse> = suspendCancellableCoroutine {
    val args = mutableMapOf<String, Any>()
    val returnType: Type = object : TypeToken<ITResponse<GetInviteeCodeResponse>>() {}.getType()
    val future = enqueue(Requester("fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlService/getInviteeCode", args, returnType), object : MethodCallback<ITResponse<GetInviteeCodeResponse>> {
      override fun onError(e: Exception) {
        val result = ITResponse<GetInviteeCodeResponse>()
        result.code = if (e is ITException) e.code else -1
        result.msg = e.message
        if (it.isActive) {
          it.resumeWith(Result.success(result))
        }
      }

      override fun onSuccess(result: ITResponse<GetInviteeCodeResponse>) {
        if (it.isActive) {
          it.resumeWith(Result.success(result))
        }
      }

    })
    it.invokeOnCancellation { future.cancel() }
  }

  /**
   * Same suspend wrapping as the other three; only the path and the response type differ.
   */
  override suspend fun getUserCloneTimeRewardRecord() : ITResponse<GetUserCloneTimeRewardRecordResponse> = suspendCancellableCoroutine {
    val args = mutableMapOf<String, Any>()
    val returnType: Type = object : TypeToken<ITResponse<GetUserCloneTimeRewardRecordResponse>>() {}.getType()
    val future = enqueue(Requester("fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlService/getUserCloneTimeRewardRecord", args, returnType), object : MethodCallback<ITResponse<GetUserCloneTimeRewardRecordResponse>> {
      override fun onError(e: Exception) {
        val result = ITResponse<GetUserCloneTimeRewardRecordResponse>()
        result.code = if (e is ITException) e.code else -1
        result.msg = e.message
        if (it.isActive) {
          it.resumeWith(Result.success(result))
        }
      }

      override fun onSuccess(result: ITResponse<GetUserCloneTimeRewardRecordResponse>) {
        if (it.isActive) {
          it.resumeWith(Result.success(result))
        }
      }

    })
    it.invokeOnCancellation { future.cancel() }
  }

  companion object {
    // One client is cached per context.
    private fun getInstance(context: Context?, manager: FragmentManager): InviteCodeIdlServiceClient {
      // Double-checked locking: the unlocked check avoids taking the class lock on every call, and
      // the second check inside the lock stops two threads from both inserting a client for the
      // same context.
      if (clientMap.get(context) == null) {
        synchronized(InviteCodeIdlServiceClient::class.java) {
          if (clientMap.get(context) == null) {
            // The FragmentManager is fixed at creation, so later calls with the same context get a
            // client tied to the first manager passed in.
            clientMap.put(context, InviteCodeIdlServiceClient(manager))
          }
        }
      }
      // If the stored entry is missing or is not this client type, a new client is returned
      // without being cached.
      return clientMap.get(context) as? InviteCodeIdlServiceClient ?: InviteCodeIdlServiceClient(manager)
    }

    @JvmStatic
    fun with(activity: FragmentActivity): InviteCodeIdlServiceClient {
      return getInstance(activity, activity.supportFragmentManager)
    }

    @JvmStatic
    fun with(fragment: Fragment): InviteCodeIdlServiceClient {
      // Fragments are not cached: every call builds a new client bound to the fragment's child
      // FragmentManager.
      return InviteCodeIdlServiceClient(fragment.childFragmentManager)
    }
  }
}
