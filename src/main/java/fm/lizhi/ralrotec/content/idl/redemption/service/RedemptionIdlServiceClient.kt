/*
 * Calls the remote redeemCharacter method through the ITClient base, in a callback form and a
 * suspending form. The companion caches one client per Android context. Both forms pass the method
 * path, a parameter map and a generic response type to enqueue. The suspending form wraps that
 * callback in a cancellable coroutine and turns errors into a response value.
 */
package fm.lizhi.ralrotec.content.idl.redemption.service

class RedemptionIdlServiceClient : com.zentezo.quasafen.lthrift.ITClient, fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlService {
    /**
     * The no-argument client is built with no fragment manager.
     */
    constructor() : super(null)

    constructor(supportFragmentManager: androidx.fragment.app.FragmentManager?) : super(supportFragmentManager)

    companion object {
        @JvmStatic
        fun with(fragment: androidx.fragment.app.Fragment): fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient {
            // The context is null while the fragment is detached, and the fragment's child
            // fragment manager is what gets passed on.
            return getInstance(fragment.context, fragment.childFragmentManager)
        }

        @JvmStatic
        fun with(fragmentActivity: androidx.fragment.app.FragmentActivity): fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient {
            return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
        }

        // One client per context, created lazily with double-checked locking.
        private fun getInstance(context: android.content.Context?, supportFragmentManager: androidx.fragment.app.FragmentManager?): fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient {
            // Only the first call for a context creates the client, so later callers with that
            // context get the client bound to the first caller's fragment manager.
            if (clientMap[context] == null) {
                synchronized(fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient(supportFragmentManager)
                    }
                }
            }
            // A missing entry, or one of another type, yields a fresh client that is not cached.
            return clientMap[context] as? fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient ?: fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlServiceClient(supportFragmentManager)
        }
    }

    override suspend fun redeemCharacter(request: fm.lizhi.ralrotec.content.idl.redemption.request.RedeemCharacterRequest): com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse> {
        // Resumes with a response on success and on error alike, so callers check its code instead
        // of catching exceptions.
        return kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
            val params = mutableMapOf<String, Any>()
            params["request"] = request
            // The anonymous TypeToken subclass keeps the RedeemCharacterResponse type argument
            // that erasure would otherwise drop, so the reply parses into the right type.
            val type: java.lang.reflect.Type = object : com.google.gson.reflect.TypeToken<com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse>>(){}.type
            val future = enqueue(com.zentezo.quasafen.lthrift.service.Requester("fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlService/redeemCharacter", params, type), object: com.zentezo.quasafen.lthrift.service.MethodCallback<com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse>> {
                override fun onError(e: Exception) {
                    val response: com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse> = com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse>()
                    // Example: an ITException with code 500 gives code 500, and any other
                    // exception gives -1.
                    response.code = if (e is com.zentezo.quasafen.lthrift.service.ITException) { e.code } else { -1 }
                    response.msg = e.message
                    // Skips resuming once the coroutine is cancelled or already resumed, since a
                    // second resume throws.
                    if (continuation.isActive) {
                        continuation.resumeWith(kotlin.Result.success(response))
                    }
                }

                override fun onSuccess(result: com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse>) {
                    if (continuation.isActive) {
                        continuation.resumeWith(kotlin.Result.success(result))
                    }
                }
            })
            // Cancelling the coroutine also cancels the enqueued request.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    /**
     * Here errors reach onError unchanged, and the returned Future lets the caller cancel the
     * request.
     */
    override fun redeemCharacter(request: fm.lizhi.ralrotec.content.idl.redemption.request.RedeemCharacterRequest, callback: com.zentezo.quasafen.lthrift.service.MethodCallback<com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse>>): com.zentezo.quasafen.lthrift.service.Future {
        val params = mutableMapOf<String, Any>()
        params["request"] = request
        val type: java.lang.reflect.Type = object : com.google.gson.reflect.TypeToken<com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse>>(){}.type
        return enqueue(com.zentezo.quasafen.lthrift.service.Requester("fm.lizhi.ralrotec.content.idl.redemption.service.RedemptionIdlService/redeemCharacter", params, type), callback)
    }
}
