/*
 * Exposes four remote calls of the user-info service (simple user lookup, two push tests and a
 * profile update), each sent by handing a Requester built from a method path, a parameter map and
 * a reflected result type to the inherited enqueue. Every call comes in two forms: a suspend form
 * that wraps enqueue in a cancellable coroutine and turns failures into a response carrying a code
 * and message, and a callback form that returns the Future directly. The companion hands out
 * clients: an activity's client is cached in clientMap under that activity, while each fragment
 * request builds a fresh client.
 */
package fm.lizhi.ralrotec.user.idl.user.service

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
import fm.lizhi.ralrotec.user.idl.user.request.UpdateUserProfileRequest
import fm.lizhi.ralrotec.user.idl.user.response.GetUserSimpleResponse
import fm.lizhi.ralrotec.user.idl.user.response.UpdateUserProfileResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

public class UserInfoIdlServiceClient : ITClient, UserInfoIdlService {
	/**
	 * The manager is passed straight to ITClient; the no-argument constructor passes null.
	 */
	public constructor(manager: FragmentManager?) : super(manager)

	public constructor() : this(null as FragmentManager?)

	public override suspend fun getUserSimple(): ITResponse<GetUserSimpleResponse> {
		return suspendCancellableCoroutine { cont ->
			val params = mutableMapOf<String, Any?>()
			// Declared lateinit because the Future only exists once enqueue returns, and the
			// cancellation handler below reads it.
			lateinit var future: Future
			// The anonymous TypeToken subclass keeps the full generic type, so Gson can
			// deserialize the nested response type despite type erasure.
			var resultType = object : TypeToken<ITResponse<GetUserSimpleResponse>>() {}.type
			future = enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/getUserSimple", params, resultType), object : MethodCallback<ITResponse<GetUserSimpleResponse>>{
				override fun onError(e: Exception) {
					// Skips the resume if the coroutine was already cancelled or resumed, because
					// resuming a continuation twice throws.
					if (cont.isActive) {
						val result = ITResponse<GetUserSimpleResponse>()
						// Failures are returned, not thrown: an ITException keeps its own code,
						// while any other exception, such as an I/O error, yields code -1 with
						// that exception's message.
						result.code = if (e is ITException) e.code else -1
						result.msg = e.message
						cont.resume(result)
					}
				}

				override fun onSuccess(result: ITResponse<GetUserSimpleResponse>) {
					if (cont.isActive) {
						cont.resume(result)
					}
				}
			})

			// Registered after enqueue has assigned the future, so cancelling the calling
			// coroutine also cancels the in-flight request.
			cont.invokeOnCancellation {
				future.cancel()
			}
		}
	}

	/**
	 * Unlike the suspend form, errors reach the caller's onError unchanged, and the caller owns
	 * the returned Future for cancellation.
	 */
	public override fun getUserSimple(callback: MethodCallback<ITResponse<GetUserSimpleResponse>>): Future {
		// This method takes no arguments, so an empty parameter map is sent.
		val params = mutableMapOf<String, Any?>()
		val resultType = object : TypeToken<ITResponse<GetUserSimpleResponse>>() {}.type
		return enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/getUserSimple", params, resultType), callback)
	}

	public override suspend fun testOfflinePush(userId: Long): ITResponse<Unit> {
		return suspendCancellableCoroutine { cont ->
			val params = mutableMapOf<String, Any?>()
			// Each argument goes into the map under its parameter name.
			params["userId"] = userId
			lateinit var future: Future
			var resultType = object : TypeToken<ITResponse<Unit>>() {}.type
			future = enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/testOfflinePush", params, resultType), object : MethodCallback<ITResponse<Unit>>{
				override fun onError(e: Exception) {
					if (cont.isActive) {
						val result = ITResponse<Unit>()
						result.code = if (e is ITException) e.code else -1
						result.msg = e.message
						cont.resume(result)
					}
				}

				override fun onSuccess(result: ITResponse<Unit>) {
					if (cont.isActive) {
						cont.resume(result)
					}
				}
			})

			cont.invokeOnCancellation {
				future.cancel()
			}
		}
	}

	public override fun testOfflinePush(userId: Long, callback: MethodCallback<ITResponse<Unit>>): Future {
		val params = mutableMapOf<String, Any?>()
		params["userId"] = userId
		val resultType = object : TypeToken<ITResponse<Unit>>() {}.type
		return enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/testOfflinePush", params, resultType), callback)
	}

	/**
	 * Same suspend-and-resume pattern as getUserSimple, with only the method path and the userId
	 * parameter differing.
	 */
	public override suspend fun testPush(userId: Long): ITResponse<Unit> {
		return suspendCancellableCoroutine { cont ->
			val params = mutableMapOf<String, Any?>()
			params["userId"] = userId
			lateinit var future: Future
			var resultType = object : TypeToken<ITResponse<Unit>>() {}.type
			future = enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/testPush", params, resultType), object : MethodCallback<ITResponse<Unit>>{
				override fun onError(e: Exception) {
					if (cont.isActive) {
						val result = ITResponse<Unit>()
						result.code = if (e is ITException) e.code else -1
						result.msg = e.message
						cont.resume(result)
					}
				}

				override fun onSuccess(result: ITResponse<Unit>) {
					if (cont.isActive) {
						cont.resume(result)
					}
				}
			})

			cont.invokeOnCancellation {
				future.cancel()
			}
		}
	}

	public override fun testPush(userId: Long, callback: MethodCallback<ITResponse<Unit>>): Future {
		val params = mutableMapOf<String, Any?>()
		params["userId"] = userId
		val resultType = object : TypeToken<ITResponse<Unit>>() {}.type
		return enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/testPush", params, resultType), callback)
	}

	public override suspend fun updateUserProfile(request: UpdateUserProfileRequest): ITResponse<UpdateUserProfileResponse> {
		return suspendCancellableCoroutine { cont ->
			val params = mutableMapOf<String, Any?>()
			// The whole request object travels as a single entry under the key "request".
			params["request"] = request
			lateinit var future: Future
			var resultType = object : TypeToken<ITResponse<UpdateUserProfileResponse>>() {}.type
			future = enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/updateUserProfile", params, resultType), object : MethodCallback<ITResponse<UpdateUserProfileResponse>>{
				override fun onError(e: Exception) {
					if (cont.isActive) {
						val result = ITResponse<UpdateUserProfileResponse>()
						result.code = if (e is ITException) e.code else -1
						result.msg = e.message
						cont.resume(result)
					}
				}

				override fun onSuccess(result: ITResponse<UpdateUserProfileResponse>) {
					if (cont.isActive) {
						cont.resume(result)
					}
				}
			})

			cont.invokeOnCancellation {
				future.cancel()
			}
		}
	}

	public override fun updateUserProfile(request: UpdateUserProfileRequest, callback: MethodCallback<ITResponse<UpdateUserProfileResponse>>): Future {
		val params = mutableMapOf<String, Any?>()
		params["request"] = request
		val resultType = object : TypeToken<ITResponse<UpdateUserProfileResponse>>() {}.type
		return enqueue(Requester("fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/updateUserProfile", params, resultType), callback)
	}

	public companion object {
		// One cached client per context, created lazily with double-checked locking
		private fun getInstance(context: Context?, fragmentManager: FragmentManager?): UserInfoIdlServiceClient {
			// This first check runs without the lock, so a cached client is returned without
			// synchronizing.
			if (clientMap[context] == null) {
				synchronized(UserInfoIdlServiceClient::class.java) {
					// Checked again under the lock so that two threads racing past the first check
					// do not both create and store a client.
					if (clientMap[context] == null) {
						// The first FragmentManager given for a context is kept.
						clientMap[context] = UserInfoIdlServiceClient(fragmentManager)
					}
				}
			}
			// When another client type holds this context's entry, a new client is returned uncached.
			return clientMap[context] as? UserInfoIdlServiceClient ?: UserInfoIdlServiceClient(fragmentManager)
		}

		/**
		 * Keyed by the activity, so repeated calls with the same activity reuse one client bound
		 * to its support fragment manager.
		 */
		@JvmStatic public fun with(fragmentActivity: FragmentActivity): UserInfoIdlServiceClient {
			return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
		}

		/**
		 * Fragments bypass the cache: every call builds a new client bound to the fragment's child
		 * fragment manager.
		 */
		@JvmStatic public fun with(fragment: Fragment): UserInfoIdlServiceClient {
			return UserInfoIdlServiceClient(fragment.childFragmentManager)
		}
	}
}
