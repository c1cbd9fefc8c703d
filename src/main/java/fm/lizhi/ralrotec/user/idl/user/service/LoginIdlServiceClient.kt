/*
 * Exposes four remote account calls (deactivation tip, logout, deactivation, phone login) in two
 * forms: callback methods that return a Future, and suspend functions. Each callback method builds
 * a Requester from a service/method path, a parameter map keyed by argument name and a Gson
 * TypeToken for the expected response. It hands that Requester and the callback to the inherited
 * enqueue. Each suspend function calls its callback twin and bridges the outcome into a
 * cancellable coroutine. Clients come from the with factories, which bind them to a
 * FragmentManager.
 */
package fm.lizhi.ralrotec.user.idl.user.service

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

import fm.lizhi.ralrotec.user.idl.user.request.DeactivateAccountRequest
import fm.lizhi.ralrotec.user.idl.user.request.PhoneLoginRequest
import fm.lizhi.ralrotec.user.idl.user.response.DeactivateAccountTipResponse
import fm.lizhi.ralrotec.user.idl.user.response.PhoneLoginResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class LoginIdlServiceClient : ITClient, LoginIdlService {

    constructor() : this(null)
    constructor(fragmentManager: FragmentManager?) : super(fragmentManager)

    companion object {
        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): LoginIdlServiceClient {
            // The activity is the cache key, so repeated calls with the same activity share one
            // client bound to that activity's supportFragmentManager.
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        @JvmStatic
        fun with(fragment: Fragment): LoginIdlServiceClient {
            // Unlike the activity overload, this builds a new, uncached client on every call,
            // bound to the fragment's childFragmentManager.
            return LoginIdlServiceClient(fragment.childFragmentManager)
        }

        // One shared client per context, created on first use.
        private fun getInstance(context: Context?, fragmentManager: FragmentManager): LoginIdlServiceClient {
            // The check outside the lock skips locking once a client exists; the second check
            // inside stops two threads that both saw null from each creating one.
            if (clientMap[context] == null) {
                synchronized(LoginIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = LoginIdlServiceClient(fragmentManager)
                    }
                }
            }
            // When the entry was removed since the check, or holds another client type, a new
            // client is returned uncached.
            return clientMap[context] as? LoginIdlServiceClient ?: LoginIdlServiceClient(fragmentManager)
        }
    }

    /**
     * Suspends until the callback fires. Success resumes with the server response unchanged. An
     * error resumes normally with a built ITResponse rather than throwing, so callers must check
     * code. For example, an exception that is not an ITException yields code -1 and its message as
     * msg.
     */
    override suspend fun deactivateAccountTip(): ITResponse<DeactivateAccountTipResponse> = suspendCancellableCoroutine { cont ->
        lateinit var future: Future
        future = deactivateAccountTip(object : MethodCallback<ITResponse<DeactivateAccountTipResponse>> {
            override fun onSuccess(result: ITResponse<DeactivateAccountTipResponse>) {
                // The isActive check skips resuming a continuation that has been cancelled or
                // already completed.
                if (cont.isActive) cont.resume(result)
            }

            override fun onError(e: Exception) {
                if (cont.isActive) {
                    val response = ITResponse<DeactivateAccountTipResponse>().also {
                        // An ITException keeps its own code; every other exception type falls back
                        // to -1.
                        it.code = (e as? ITException)?.code ?: -1
                        it.msg = e.message
                    }
                    cont.resume(response)
                }
            }
        })
        // Cancelling the waiting coroutine cancels the underlying request through its Future. This
        // handler is registered only after the call has returned, so future is assigned by then.
        cont.invokeOnCancellation { future.cancel() }
    }

    /**
     * The same bridging as deactivateAccountTip, for a call whose response carries no payload
     * (Unit).
     */
    override suspend fun logout(): ITResponse<Unit> = suspendCancellableCoroutine { cont ->
        lateinit var future: Future
        future = logout(object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                if (cont.isActive) cont.resume(result)
            }

            override fun onError(e: Exception) {
                if (cont.isActive) {
                    val response = ITResponse<Unit>().also {
                        it.code = (e as? ITException)?.code ?: -1
                        it.msg = e.message
                    }
                    cont.resume(response)
                }
            }
        })
        cont.invokeOnCancellation { future.cancel() }
    }

    /**
     * The same bridging, forwarding the request object to the callback form.
     */
    override suspend fun deactivateAccount(request: DeactivateAccountRequest): ITResponse<Unit> = suspendCancellableCoroutine { cont ->
        lateinit var future: Future
        future = deactivateAccount(request, object : MethodCallback<ITResponse<Unit>> {
            override fun onSuccess(result: ITResponse<Unit>) {
                if (cont.isActive) cont.resume(result)
            }

            override fun onError(e: Exception) {
                if (cont.isActive) {
                    val response = ITResponse<Unit>().also {
                        it.code = (e as? ITException)?.code ?: -1
                        it.msg = e.message
                    }
                    cont.resume(response)
                }
            }
        })
        cont.invokeOnCancellation { future.cancel() }
    }

    /**
     * The same bridging for phone login; the error path still returns an ITResponse, so a failed
     * login shows up as a non-success code, not as an exception.
     */
    override suspend fun phoneLogin(request: PhoneLoginRequest): ITResponse<PhoneLoginResponse> = suspendCancellableCoroutine { cont ->
        lateinit var future: Future
        future = phoneLogin(request, object : MethodCallback<ITResponse<PhoneLoginResponse>> {
            override fun onSuccess(result: ITResponse<PhoneLoginResponse>) {
                if (cont.isActive) cont.resume(result)
            }

            override fun onError(e: Exception) {
                if (cont.isActive) {
                    val response = ITResponse<PhoneLoginResponse>().also {
                        it.code = (e as? ITException)?.code ?: -1
                        it.msg = e.message
                    }
                    cont.resume(response)
                }
            }
        })
        cont.invokeOnCancellation { future.cancel() }
    }

    /**
     * The empty map means no parameters are sent. The anonymous TypeToken subclass keeps the full
     * generic response type at runtime, so the reply can be decoded into
     * ITResponse<DeactivateAccountTipResponse>.
     */
    override fun deactivateAccountTip(callback: MethodCallback<ITResponse<DeactivateAccountTipResponse>>): Future {
        return enqueue(Requester(
            "fm.lizhi.ralrotec.user.idl.user.service.LoginIdlService/deactivateAccountTip",
            mutableMapOf<String, Any?>(),
            object : TypeToken<ITResponse<DeactivateAccountTipResponse>>() {}.type
        ), callback)
    }

    /**
     * Sends no parameters and expects an ITResponse with no payload.
     */
    override fun logout(callback: MethodCallback<ITResponse<Unit>>): Future {
        return enqueue(Requester(
            "fm.lizhi.ralrotec.user.idl.user.service.LoginIdlService/logout",
            mutableMapOf<String, Any?>(),
            object : TypeToken<ITResponse<Unit>>() {}.type
        ), callback)
    }

    override fun deactivateAccount(request: DeactivateAccountRequest, callback: MethodCallback<ITResponse<Unit>>): Future {
        return enqueue(Requester(
            "fm.lizhi.ralrotec.user.idl.user.service.LoginIdlService/deactivateAccount",
            mutableMapOf<String, Any?>().also {
                // The request object is sent under the key "request", matching the parameter name.
                it["request"] = request
            },
            object : TypeToken<ITResponse<Unit>>() {}.type
        ), callback)
    }

    /**
     * Built like deactivateAccount, but decodes the reply as ITResponse<PhoneLoginResponse>.
     */
    override fun phoneLogin(request: PhoneLoginRequest, callback: MethodCallback<ITResponse<PhoneLoginResponse>>): Future {
        return enqueue(Requester(
            "fm.lizhi.ralrotec.user.idl.user.service.LoginIdlService/phoneLogin",
            mutableMapOf<String, Any?>().also {
                it["request"] = request
            },
            object : TypeToken<ITResponse<PhoneLoginResponse>>() {}.type
        ), callback)
    }

}
