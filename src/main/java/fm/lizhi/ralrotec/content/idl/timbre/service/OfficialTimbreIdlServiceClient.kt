/*
 * Calls the remote OfficialTimbreIdlService's getByParam and getTopList methods, each in a
 * callback form that returns a Future and in a suspend form. Every call puts the request into a
 * parameter map under the key "request" and builds a Requester from the service path and the
 * generic response type. It then hands that Requester to enqueue. The companion reuses one client
 * per activity through clientMap, while each fragment gets a new client.
 */
package fm.lizhi.ralrotec.content.idl.timbre.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamRequest
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamResponse
import fm.lizhi.ralrotec.content.idl.timbre.request.GetTopListRequest
import fm.lizhi.ralrotec.content.idl.timbre.request.GetTopListResponse
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OfficialTimbreIdlServiceClient : ITClient, OfficialTimbreIdlService {

	/**
	 * With no fragment manager, null is passed to the ITClient constructor.
	 */
	constructor() : this(null)
	constructor(supportFragmentManager: FragmentManager?) : super(supportFragmentManager)


	override fun getByParam(
		request: GetByParamRequest,
		callback: MethodCallback<ITResponse<GetByParamResponse>>
	): Future {
		// The request goes into the map under the single key "request".
		val map = mutableMapOf<String, Any?>()
		map["request"] = request
        // The anonymous TypeToken subclass keeps the full generic type,
        // ITResponse<GetByParamResponse>, at runtime, so it can be passed as a Type.
        val futureType: Type = object : TypeToken<ITResponse<GetByParamResponse>>() {}.type
		// The path is the service name plus "/" plus the method name.
		val requester = Requester("fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreIdlService"+"/getByParam", map, futureType)
		return enqueue(requester, callback)
	}

	override fun getTopList(
		request: GetTopListRequest,
		callback: MethodCallback<ITResponse<GetTopListResponse>>
	): Future {
		val map = mutableMapOf<String, Any?>()
		map["request"] = request
        val futureType: Type = object : TypeToken<ITResponse<GetTopListResponse>>() {}.type
		val requester = Requester("fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreIdlService"+"/getTopList", map, futureType)
		return enqueue(requester, callback)
	}

	 /**
	  * Errors are not thrown here. A failure resumes the caller with an ITResponse whose code and
	  * msg describe it.
	  */
	 override suspend fun getByParam(request: GetByParamRequest): ITResponse<GetByParamResponse> = suspendCancellableCoroutine {continuation->
		val map = mutableMapOf<String, Any?>()
		map["request"] = request
        val futureType: Type = object : TypeToken<ITResponse<GetByParamResponse>>() {}.type
		val requester = Requester("fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreIdlService"+"/getByParam", map, futureType)
		 val future = enqueue(requester, object : MethodCallback<ITResponse<GetByParamResponse>>{
			 override fun onError(e: Exception) {
				 val result = ITResponse<GetByParamResponse>()
				 // A non-ITException has no server code, so it is reported as -1.
				 result.code = if (e is ITException) e.code else -1
				 result.msg = e.message
				 // The isActive check stops a resume after cancellation or after the coroutine has
				 // already resumed.
				 if (continuation.isActive) continuation.resume(result)
			 }

			 override fun onSuccess(result: ITResponse<GetByParamResponse>) {
				 if (continuation.isActive) {
					 continuation.resume(result)
				 }
			 }
		 })
		 // Cancelling the coroutine also cancels the pending network Future.
		 continuation.invokeOnCancellation { future.cancel() }
	}

	/**
	 * Mirrors the suspend getByParam, but uses the getTopList path and response type.
	 */
	override suspend fun getTopList(request: GetTopListRequest): ITResponse<GetTopListResponse> = suspendCancellableCoroutine {continuation->
		val map = mutableMapOf<String, Any?>()
		map["request"] = request
        val futureType: Type = object : TypeToken<ITResponse<GetTopListResponse>>() {}.type
		val requester = Requester("fm.lizhi.ralrotec.content.idl.timbre.service.OfficialTimbreIdlService"+"/getTopList", map, futureType)
		val future = enqueue(requester, object : MethodCallback<ITResponse<GetTopListResponse>>{
			override fun onError(e: Exception) {
				val result = ITResponse<GetTopListResponse>()
				result.code = if (e is ITException) e.code else -1
				result.msg = e.message
				if (continuation.isActive) continuation.resume(result)
			}

			override fun onSuccess(result: ITResponse<GetTopListResponse>) {
				if (continuation.isActive) {
					continuation.resume(result)
				}
			}
		})
		continuation.invokeOnCancellation { future.cancel() }
	}

	companion object {

		private fun getInstance(context: Context?, supportFragmentManager: FragmentManager?): OfficialTimbreIdlServiceClient {
			// Double-checked lookup: the first check skips the lock when a client exists, and the
			// second check inside the lock keeps a client stored by another thread.
			if (clientMap.get(context) == null) {
				// 线程安全
				synchronized(OfficialTimbreIdlServiceClient::class.java) {
					if (clientMap.get(context) == null) {
						clientMap[context] = OfficialTimbreIdlServiceClient(supportFragmentManager)
					}
				}
			}
			// If the stored value is not this client type, a new uncached client is returned
			// instead.
			return clientMap[context] as? OfficialTimbreIdlServiceClient ?: OfficialTimbreIdlServiceClient(supportFragmentManager)
		}

		@JvmStatic
		fun with(fragmentActivity: FragmentActivity): OfficialTimbreIdlServiceClient {
			return getInstance(fragmentActivity, (fragmentActivity as FragmentActivity).supportFragmentManager)
		}

		@JvmStatic
		fun with(fragment: Fragment): OfficialTimbreIdlServiceClient {
			// Fragments bypass the cache, so each call builds a new client on the child fragment
			// manager.
			return OfficialTimbreIdlServiceClient(fragment.childFragmentManager)
		}
	}
}
