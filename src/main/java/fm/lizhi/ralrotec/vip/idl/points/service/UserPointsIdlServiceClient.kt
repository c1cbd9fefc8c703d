/*
 * Calls six remote methods of the user points service, and each has two forms: a suspend form and
 * a form that takes a callback. Every call builds a parameter map, a Gson reflected response type
 * and a Requester whose path is the service name, a slash and the method name. Every call then
 * hands these to the inherited enqueue. The suspend forms turn the callback into a coroutine
 * result and cancel the returned Future when the coroutine is cancelled. The companion object
 * hands out clients: activity clients are cached per activity, while fragment clients are new each
 * time.
 */
package fm.lizhi.ralrotec.vip.idl.points.service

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

import fm.lizhi.ralrotec.vip.idl.points.request.GetPointsExpendPlanRequest
import fm.lizhi.ralrotec.vip.idl.points.request.GetUserPointsRecordsRequest
import fm.lizhi.ralrotec.vip.idl.points.request.RollbackWorkPointsRequest
import fm.lizhi.ralrotec.vip.idl.points.response.CheckAndMigratePointsResponse
import fm.lizhi.ralrotec.vip.idl.points.response.GetPointsExpendPlanResponse
import fm.lizhi.ralrotec.vip.idl.points.response.GetPricingConfigResponse
import fm.lizhi.ralrotec.vip.idl.points.response.GetUserPointsBalanceResponse
import fm.lizhi.ralrotec.vip.idl.points.response.GetUserPointsRecordsResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The request and cancel work is done by the inherited ITClient. This class only describes each
 * call, giving it a path, its parameters and its response type, and adapts how the result comes
 * back.
 */
class UserPointsIdlServiceClient : UserPointsIdlService, ITClient {
    /**
     * The fragment manager is passed through unchanged to ITClient, and it may be null.
     */
    constructor(fragmentManager: FragmentManager?) : super(fragmentManager)
    /**
     * Builds a client with no fragment manager. It is the same as passing null to the primary
     * constructor.
     */
    constructor() : this(null)

    /**
     * Never resumes with an exception. Both success and failure resume with an ITResponse, so
     * callers must check its code rather than catch errors.
     */
    override suspend fun checkAndMigratePoints(): ITResponse<CheckAndMigratePointsResponse?> = suspendCancellableCoroutine { continuation ->
            val parameterMap = mutableMapOf<String, Any?>()
            // The anonymous TypeToken subclass keeps the full generic type, including the response
            // class. A plain class literal would lose that type argument, and the body could not
            // be parsed into the right type.
            val type = object:TypeToken<ITResponse<CheckAndMigratePointsResponse?>>(){}.type
            // The path string must match the remote service and method name exactly. The map is
            // empty because this call takes no arguments.
            val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/checkAndMigratePoints", parameterMap, type)
            // The Future is kept so the cancellation handler below can stop the request when the
            // coroutine is cancelled.
            val future = enqueue(requester, object:MethodCallback<ITResponse<CheckAndMigratePointsResponse?>> {
                override fun onSuccess(result: ITResponse<CheckAndMigratePointsResponse?>) {
                    // If the coroutine was cancelled first, a late result is dropped instead of
                    // resuming a continuation that is no longer active.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                override fun onError(e: Exception) {
                    val response = ITResponse<CheckAndMigratePointsResponse?>()
                    // The error code comes from an ITException. Any other exception becomes code
                    // -1. For example, a plain exception with the message "timeout" resumes with
                    // code -1 and msg "timeout".
                    response.code = (e as? ITException)?.code ?: -1
                    response.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }
            })
            // This handler is registered after enqueue, so the Future it cancels already exists
            // when cancellation arrives.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }


    /**
     * Unlike the suspend form, failures reach the caller's callback as onError with the raw
     * exception and are not wrapped into an ITResponse. The returned Future lets the caller cancel
     * the request.
     */
    override fun checkAndMigratePoints(callback: MethodCallback<ITResponse<CheckAndMigratePointsResponse?>>): Future {

        val parameterMap = mutableMapOf<String, Any?>()
        val type = object:TypeToken<ITResponse<CheckAndMigratePointsResponse?>>(){}.type
        val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/checkAndMigratePoints", parameterMap, type)
        val future = enqueue(requester, callback)

        return future
    }

    /**
     * This follows the same suspend pattern as checkAndMigratePoints. Only the path and the
     * response type differ, and errors also resume with code -1 unless the exception is an
     * ITException.
     */
    override suspend fun getPricingConfig(): ITResponse<GetPricingConfigResponse?> = suspendCancellableCoroutine { continuation ->
            val parameterMap = mutableMapOf<String, Any?>()
            val type = object:TypeToken<ITResponse<GetPricingConfigResponse?>>(){}.type
            val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/getPricingConfig", parameterMap, type)
            val future = enqueue(requester, object:MethodCallback<ITResponse<GetPricingConfigResponse?>> {
                override fun onSuccess(result: ITResponse<GetPricingConfigResponse?>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                override fun onError(e: Exception) {
                    val response = ITResponse<GetPricingConfigResponse?>()
                    response.code = (e as? ITException)?.code ?: -1
                    response.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }
            })
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }


    /**
     * This callback form passes the caller's callback straight to enqueue. The caller therefore
     * gets the raw exception on failure.
     */
    override fun getPricingConfig(callback: MethodCallback<ITResponse<GetPricingConfigResponse?>>): Future {

        val parameterMap = mutableMapOf<String, Any?>()
        val type = object:TypeToken<ITResponse<GetPricingConfigResponse?>>(){}.type
        val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/getPricingConfig", parameterMap, type)
        val future = enqueue(requester, callback)

        return future
    }

    /**
     * This takes no arguments and sends an empty parameter map, like the other calls without a
     * request object.
     */
    override suspend fun getUserPointsBalance(): ITResponse<GetUserPointsBalanceResponse?> = suspendCancellableCoroutine { continuation ->
            val parameterMap = mutableMapOf<String, Any?>()
            val type = object:TypeToken<ITResponse<GetUserPointsBalanceResponse?>>(){}.type
            val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/getUserPointsBalance", parameterMap, type)
            val future = enqueue(requester, object:MethodCallback<ITResponse<GetUserPointsBalanceResponse?>> {
                override fun onSuccess(result: ITResponse<GetUserPointsBalanceResponse?>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                override fun onError(e: Exception) {
                    val response = ITResponse<GetUserPointsBalanceResponse?>()
                    response.code = (e as? ITException)?.code ?: -1
                    response.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }
            })
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }


    override fun getUserPointsBalance(callback: MethodCallback<ITResponse<GetUserPointsBalanceResponse?>>): Future {

        val parameterMap = mutableMapOf<String, Any?>()
        val type = object:TypeToken<ITResponse<GetUserPointsBalanceResponse?>>(){}.type
        val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/getUserPointsBalance", parameterMap, type)
        val future = enqueue(requester, callback)

        return future
    }

    /**
     * The suspend form accepts a null request and puts the null into the map, so the request is
     * still sent.
     */
    override suspend fun getPointsExpendPlan(request: GetPointsExpendPlanRequest?): ITResponse<GetPointsExpendPlanResponse?> = suspendCancellableCoroutine { continuation ->
            val parameterMap = mutableMapOf<String, Any?>()
            // Every call that takes an argument stores it under the key "request". The sending
            // code reads the parameters by that name.
            parameterMap["request"] = request
            val type = object:TypeToken<ITResponse<GetPointsExpendPlanResponse?>>(){}.type
            val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/getPointsExpendPlan", parameterMap, type)
            val future = enqueue(requester, object:MethodCallback<ITResponse<GetPointsExpendPlanResponse?>> {
                override fun onSuccess(result: ITResponse<GetPointsExpendPlanResponse?>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                override fun onError(e: Exception) {
                    val response = ITResponse<GetPointsExpendPlanResponse?>()
                    response.code = (e as? ITException)?.code ?: -1
                    response.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }
            })
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }


    /**
     * The callback form requires a non-null request, unlike its suspend counterpart.
     */
    override fun getPointsExpendPlan(request: GetPointsExpendPlanRequest, callback: MethodCallback<ITResponse<GetPointsExpendPlanResponse?>>): Future {

        val parameterMap = mutableMapOf<String, Any?>()
        parameterMap["request"] = request
        val type = object:TypeToken<ITResponse<GetPointsExpendPlanResponse?>>(){}.type
        val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/getPointsExpendPlan", parameterMap, type)
        val future = enqueue(requester, callback)

        return future
    }

    /**
     * This uses the same argument handling as getPointsExpendPlan: a nullable request is sent
     * under the key "request".
     */
    override suspend fun getUserPointsRecords(request: GetUserPointsRecordsRequest?): ITResponse<GetUserPointsRecordsResponse?> = suspendCancellableCoroutine { continuation ->
            val parameterMap = mutableMapOf<String, Any?>()
            parameterMap["request"] = request
            val type = object:TypeToken<ITResponse<GetUserPointsRecordsResponse?>>(){}.type
            val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/getUserPointsRecords", parameterMap, type)
            val future = enqueue(requester, object:MethodCallback<ITResponse<GetUserPointsRecordsResponse?>> {
                override fun onSuccess(result: ITResponse<GetUserPointsRecordsResponse?>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                override fun onError(e: Exception) {
                    val response = ITResponse<GetUserPointsRecordsResponse?>()
                    response.code = (e as? ITException)?.code ?: -1
                    response.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }
            })
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }


    override fun getUserPointsRecords(request: GetUserPointsRecordsRequest, callback: MethodCallback<ITResponse<GetUserPointsRecordsResponse?>>): Future {

        val parameterMap = mutableMapOf<String, Any?>()
        parameterMap["request"] = request
        val type = object:TypeToken<ITResponse<GetUserPointsRecordsResponse?>>(){}.type
        val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/getUserPointsRecords", parameterMap, type)
        val future = enqueue(requester, callback)

        return future
    }

    /**
     * The response type argument is Unit, so a result carries only its code and msg and no body.
     */
    override suspend fun rollbackWorkPoints(request: RollbackWorkPointsRequest?): ITResponse<Unit> = suspendCancellableCoroutine { continuation ->
            val parameterMap = mutableMapOf<String, Any?>()
            parameterMap["request"] = request
            val type = object:TypeToken<ITResponse<Unit>>(){}.type
            val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/rollbackWorkPoints", parameterMap, type)
            val future = enqueue(requester, object:MethodCallback<ITResponse<Unit>> {
                override fun onSuccess(result: ITResponse<Unit>) {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                override fun onError(e: Exception) {
                    val response = ITResponse<Unit>()
                    response.code = (e as? ITException)?.code ?: -1
                    response.msg = e.message
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }
            })
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }


    /**
     * This is the callback form of the rollback. The caller sees success or failure only through
     * the callback it passed in.
     */
    override fun rollbackWorkPoints(request: RollbackWorkPointsRequest, callback: MethodCallback<ITResponse<Unit>>): Future {

        val parameterMap = mutableMapOf<String, Any?>()
        parameterMap["request"] = request
        val type = object:TypeToken<ITResponse<Unit>>(){}.type
        val requester = Requester("fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlService/rollbackWorkPoints", parameterMap, type)
        val future = enqueue(requester, callback)

        return future
    }

    companion object {
        /**
         * Returns the client cached for this context, creating one with the given fragment manager
         * on first use. Later calls for the same context keep the first client, whatever fragment
         * manager they pass.
         */
        private fun getInstance(context: Context?, fragmentManager: FragmentManager): UserPointsIdlServiceClient {
            // This is a double check. The unlocked lookup skips the lock once the client exists,
            // and the lookup repeated inside the lock stops two threads that both saw no entry
            // from each making a client.
            if(clientMap.get(context) == null){
                synchronized(UserPointsIdlServiceClient::class.java){
                    if(clientMap.get(context) == null){
                        clientMap[context] = UserPointsIdlServiceClient(fragmentManager)
                    }
                }
            }
            // If the stored entry is not a UserPointsIdlServiceClient, a new client is returned
            // without being cached, so each such call gets a different instance.
            return clientMap[context] as? UserPointsIdlServiceClient ?: UserPointsIdlServiceClient(fragmentManager)
        }

        /**
         * Caches one client per activity and builds it with the activity's support fragment
         * manager.
         */
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): UserPointsIdlServiceClient {
            val fragmentManager = fragmentActivity.supportFragmentManager
            return getInstance(fragmentActivity, fragmentManager)
        }
        /**
         * This is not cached: every call builds a new client on the fragment's child fragment
         * manager.
         */
        @JvmStatic
        fun with(fragment: Fragment): UserPointsIdlServiceClient {
            return UserPointsIdlServiceClient(fragment.childFragmentManager)
        }
    }
}
