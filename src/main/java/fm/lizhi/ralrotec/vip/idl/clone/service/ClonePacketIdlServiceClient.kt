/*
 * Wraps three remote calls of ClonePacketIdlService: the used overview, the expend plan and
 * supplement packet sending. Each call has a callback form that returns a Future and a suspending
 * form that returns the response directly. Both forms build a parameter map, a Gson type for the
 * wrapped response and a Requester naming the "service/method" path, then hand them to the
 * inherited enqueue. The suspending forms catch errors and return them as an ITResponse carrying a
 * code and message instead of throwing, and they cancel the Future if the coroutine is cancelled.
 * Activity callers share one cached client per context, while fragment callers get a fresh client
 * on every call.
 */
package fm.lizhi.ralrotec.vip.idl.clone.service

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester

import fm.lizhi.ralrotec.vip.idl.clone.request.GetExpendPlanRequest
import fm.lizhi.ralrotec.vip.idl.clone.request.SendSupplementPacketRequest
import fm.lizhi.ralrotec.vip.idl.clone.response.GetExpendPlanResponse
import fm.lizhi.ralrotec.vip.idl.clone.response.GetUsedOverviewResponse

import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ClonePacketIdlServiceClient(supportFragmentManager: FragmentManager? = null) : ITClient(supportFragmentManager), ClonePacketIdlService {
    companion object {
        // One client per context, created lazily under a class-wide lock
        private fun getInstance(context: Context?, supportFragmentManager: FragmentManager): ClonePacketIdlServiceClient {
            // The first check skips the lock once an entry exists. The second check, inside the
            // lock, stops two threads that both saw null from each storing their own client.
            if (clientMap[context] == null) {
                synchronized(ClonePacketIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = ClonePacketIdlServiceClient(supportFragmentManager)
                    }
                }
            }
            // If the stored entry cannot be cast to this class, a new client is returned without
            // being stored, so later calls will not reuse it.
            return clientMap[context] as? ClonePacketIdlServiceClient ?: ClonePacketIdlServiceClient(supportFragmentManager)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): ClonePacketIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): ClonePacketIdlServiceClient {
            // Nothing is cached here, so each call yields a separate client bound to the
            // fragment's child manager rather than the activity's manager.
            return ClonePacketIdlServiceClient(fragment.childFragmentManager)
        }
    }


    override fun getUsedOverview(callback: MethodCallback<ITResponse<GetUsedOverviewResponse>>): Future {
        val params = mutableMapOf<String, Any>()
        // The anonymous TypeToken subclass keeps the full generic type, ITResponse of
        // GetUsedOverviewResponse, which erasure would otherwise lose. Deserialization needs that
        // type to build the nested payload.
        val dataType: Type = object : TypeToken<ITResponse<GetUsedOverviewResponse>>() {}.type
        // This call takes no arguments, so the parameter map is sent empty.
        return enqueue(Requester("fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlService/getUsedOverview", params, dataType), callback)
    }

    override suspend fun getUsedOverview(): ITResponse<GetUsedOverviewResponse> =
        suspendCancellableCoroutine {

            val params = mutableMapOf<String, Any>()
            val dataType: Type = object : TypeToken<ITResponse<GetUsedOverviewResponse>>() {}.type
            // The Future is kept so the cancellation handler below can stop the request.
            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlService/getUsedOverview",
                    params,
                    dataType
                ), object : MethodCallback<ITResponse<GetUsedOverviewResponse>> {
                    override fun onError(e: Exception) {
                        val result = ITResponse<GetUsedOverviewResponse>()
                        // An ITException keeps its own code, and any other exception is reported
                        // as -1. Callers therefore tell failure apart by the code instead of
                        // catching anything.
                        result.code = if (e is ITException) e.code else -1
                        result.msg = e.message
                        // Resumes only while the continuation is still active, so a result that
                        // arrives after cancellation is dropped.
                        if (it.isActive) {
                            it.resume(result)
                        }
                    }

                    override fun onSuccess(result: ITResponse<GetUsedOverviewResponse>) {
                        if (it.isActive) {
                            it.resume(result)
                        }
                    }
                })

            // When the calling coroutine is cancelled, the in-flight request is cancelled too, so
            // its callback is not left waiting.
            it.invokeOnCancellation {
                future.cancel()
            }
        }

    override fun getExpendPlan(
        request: GetExpendPlanRequest,
        callback: MethodCallback<ITResponse<GetExpendPlanResponse>>
    ): Future {
        val params = mutableMapOf<String, Any>()
        // The request object travels under the single key "request", which is the parameter name
        // the remote method receives.
        params["request"] = request
        val dataType: Type = object : TypeToken<ITResponse<GetExpendPlanResponse>>() {}.type
        return enqueue(Requester("fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlService/getExpendPlan", params, dataType), callback)
    }

    override suspend fun getExpendPlan(request: GetExpendPlanRequest): ITResponse<GetExpendPlanResponse> =
        suspendCancellableCoroutine {

            val params = mutableMapOf<String, Any>()
            params["request"] = request
            // The type token carries GetExpendPlanResponse into the parse, just as for the
            // overview call.
            val dataType: Type = object : TypeToken<ITResponse<GetExpendPlanResponse>>() {}.type
            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlService/getExpendPlan",
                    params,
                    dataType
                ), object : MethodCallback<ITResponse<GetExpendPlanResponse>> {
                    override fun onError(e: Exception) {
                        val result = ITResponse<GetExpendPlanResponse>()
                        // Same error mapping as the other calls: ITException codes pass through
                        // and all other failures become -1, with the exception message copied into
                        // msg.
                        result.code = if (e is ITException) e.code else -1
                        result.msg = e.message
                        if (it.isActive) {
                            it.resume(result)
                        }
                    }

                    override fun onSuccess(result: ITResponse<GetExpendPlanResponse>) {
                        if (it.isActive) {
                            it.resume(result)
                        }
                    }
                })

            // Cancelling the coroutine propagates to the enqueued request through its Future.
            it.invokeOnCancellation {
                future.cancel()
            }
        }

    override fun sendSupplementPacket(
        request: SendSupplementPacketRequest,
        callback: MethodCallback<ITResponse<Unit>>
    ): Future {
        val params = mutableMapOf<String, Any>()
        params["request"] = request
        // The payload type is Unit, so only the code and msg of the response carry information for
        // this call.
        val dataType: Type = object : TypeToken<ITResponse<Unit>>() {}.type
        return enqueue(Requester("fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlService/sendSupplementPacket", params, dataType), callback)
    }

    override suspend fun sendSupplementPacket(request: SendSupplementPacketRequest): ITResponse<Unit> =
        suspendCancellableCoroutine {

            val params = mutableMapOf<String, Any>()
            params["request"] = request
            val dataType: Type = object : TypeToken<ITResponse<Unit>>() {}.type
            val future = enqueue(
                Requester(
                    "fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlService/sendSupplementPacket",
                    params,
                    dataType
                ), object : MethodCallback<ITResponse<Unit>> {
                    override fun onError(e: Exception) {
                        val result = ITResponse<Unit>()
                        // Failures are still returned as an ITResponse with an error code, so this
                        // suspend function does not throw for request errors.
                        result.code = if (e is ITException) e.code else -1
                        result.msg = e.message
                        if (it.isActive) {
                            it.resume(result)
                        }
                    }

                    override fun onSuccess(result: ITResponse<Unit>) {
                        // A success and an error both finish the coroutine by returning a
                        // response, and the isActive check keeps either one from resuming after
                        // cancellation.
                        if (it.isActive) {
                            it.resume(result)
                        }
                    }
                })

            // This ties cancellation of the suspend call to cancelling the enqueued supplement
            // request.
            it.invokeOnCancellation {
                future.cancel()
            }
        }

}
