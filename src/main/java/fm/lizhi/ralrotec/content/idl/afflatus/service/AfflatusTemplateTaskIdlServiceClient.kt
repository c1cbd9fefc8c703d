/*
 * Wraps the two submit-task calls of AfflatusTemplateTaskIdlService so screens can make them
 * either with a callback or as suspend functions. Callers get a client from the two with()
 * factories, which cache one client per Context and bind it to a FragmentManager. Each call builds
 * an argument map holding the request, a Gson Type for the expected response, and a Requester
 * whose name is the service interface plus the method name. It then hands that Requester to the
 * inherited enqueue. The suspend variants wrap the same enqueue in a cancellable coroutine and
 * turn failures into error responses rather than thrown exceptions.
 */
package fm.lizhi.ralrotec.content.idl.afflatus.service

import android.content.Context

import com.google.gson.reflect.TypeToken

class AfflatusTemplateTaskIdlServiceClient(manager: androidx.fragment.app.FragmentManager?)
    : com.zentezo.quasafen.lthrift.ITClient(manager), fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlService {

    /**
     * Builds a client with no FragmentManager; a client made this way is not stored in the cache
     * that with() reads.
     */
    constructor(): this(null);

    companion object {
        @JvmStatic
        fun with(fragmentActivity: androidx.fragment.app.FragmentActivity): fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlServiceClient {
            val manager = fragmentActivity.supportFragmentManager;
            return getInstance(fragmentActivity, manager)
        }

        @JvmStatic
        fun with(fragment: androidx.fragment.app.Fragment): fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlServiceClient {
            val context = fragment.context
            val manager = fragment.childFragmentManager
            return getInstance(context, manager)
        }

        /**
         * Double-checked lookup: the first read skips the lock on a hit, and the second read
         * inside the class-level lock stops two threads from both creating a client for one
         * context. Only the first caller's manager is used; later callers get the cached client
         * with that manager.
         */
        private fun getInstance(context: Context?, manager: androidx.fragment.app.FragmentManager): fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlServiceClient {
            val client = clientMap[context]
            if (client == null) {
                synchronized(fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlServiceClient::class.java) {
                    if (clientMap[context] == null) {
                        clientMap[context] = fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlServiceClient(manager)
                    }
                }
            }

            // If the entry is missing or holds another type, a fresh client is returned but not
            // stored, so callers always get a usable client.
            return clientMap[context] as? fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlServiceClient ?: fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlServiceClient(manager)
        }
    }

    override fun submitTask(request: fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusSubmitTaskRequest, callback: com.zentezo.quasafen.lthrift.service.MethodCallback<com.zentezo.quasafen.lthrift.service.ITResponse<Unit>>): com.zentezo.quasafen.lthrift.service.Future {
            val args = mutableMapOf<String, Any>(
                    "request" to request)

            // The anonymous TypeToken subclass keeps the full generic type ITResponse<Unit> at
            // runtime, which a plain class literal would erase.
            val type = object : TypeToken<com.zentezo.quasafen.lthrift.service.ITResponse<Unit>>() {}.type
            // The name is the interface's qualified class name plus "/submitTask", e.g.
            // "fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlService/submitTask".
            val requester = com.zentezo.quasafen.lthrift.service.Requester("${fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlService::class.java.name}/submitTask", args,  type)

            // The returned Future lets the caller cancel; the result reaches the caller only
            // through callback.
            return enqueue(requester, callback);
    }

    /**
     * Same as submitTask, except that the name ends in "/submitTaskV2" and the body is parsed as
     * AfflatusTemplateSubmitTaskResponse.
     */
    override fun submitTaskV2(request: fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusSubmitTaskRequest, callback: com.zentezo.quasafen.lthrift.service.MethodCallback<com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse>>): com.zentezo.quasafen.lthrift.service.Future {
            val args = mutableMapOf<String, Any>(
                    "request" to request)

            val type = object : TypeToken<com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse>>() {}.type
            val requester = com.zentezo.quasafen.lthrift.service.Requester("${fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlService::class.java.name}/submitTaskV2", args,  type)

            return enqueue(requester, callback);
    }

    /**
     * Call failures never throw here: they resume the coroutine with a filled-in ITResponse, so
     * callers must check code and msg.
     */
    override suspend fun submitTask(request: fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusSubmitTaskRequest) : com.zentezo.quasafen.lthrift.service.ITResponse<Unit> {
        return kotlinx.coroutines.suspendCancellableCoroutine {
            continuation ->
            val args = mutableMapOf<String, Any>("request" to request)
            val type = object : TypeToken<com.zentezo.quasafen.lthrift.service.ITResponse<Unit>>() {}.type
            val requester = com.zentezo.quasafen.lthrift.service.Requester("${fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlService::class.java.name}/submitTask", args,  type)
            val future = enqueue(requester, object : com.zentezo.quasafen.lthrift.service.MethodCallback<com.zentezo.quasafen.lthrift.service.ITResponse<Unit>> {
                override fun onError(e: Exception) {
                    val errorResponse = com.zentezo.quasafen.lthrift.service.ITResponse<Unit>()
                    // The code comes from an ITException, otherwise -1; for example, a plain
                    // IOException yields code -1 with its own message.
                    errorResponse.code = (e as? com.zentezo.quasafen.lthrift.service.ITException)?.code ?: -1
                    errorResponse.msg = e.message

                    // The isActive check skips resuming a coroutine that has already been
                    // cancelled.
                    if(continuation.isActive) {
                        continuation.resumeWith(Result.success(errorResponse))
                    }
                }

                override fun onSuccess(result: com.zentezo.quasafen.lthrift.service.ITResponse<Unit>) {
                    if(continuation.isActive) {
                        continuation.resumeWith(Result.success(result))
                    }
                }

            })

            // Cancelling the waiting coroutine also cancels the enqueued call through its Future.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }

    /**
     * Mirrors the suspend submitTask with the "/submitTaskV2" name and an
     * AfflatusTemplateSubmitTaskResponse body.
     */
    override suspend fun submitTaskV2(request: fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusSubmitTaskRequest) : com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse> {
        return kotlinx.coroutines.suspendCancellableCoroutine {
            continuation ->
            val args = mutableMapOf<String, Any>("request" to request)
            val type = object : TypeToken<com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse>>() {}.type
            val requester = com.zentezo.quasafen.lthrift.service.Requester("${fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateTaskIdlService::class.java.name}/submitTaskV2", args,  type)
            val future = enqueue(requester, object : com.zentezo.quasafen.lthrift.service.MethodCallback<com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse>> {
                override fun onError(e: Exception) {
                    val errorResponse = com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse>()
                    // As in submitTask, an ITException supplies the code and any other exception
                    // gives -1.
                    errorResponse.code = (e as? com.zentezo.quasafen.lthrift.service.ITException)?.code ?: -1
                    errorResponse.msg = e.message

                    if(continuation.isActive) {
                        continuation.resumeWith(Result.success(errorResponse))
                    }
                }

                override fun onSuccess(result: com.zentezo.quasafen.lthrift.service.ITResponse<fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse>) {
                    if(continuation.isActive) {
                        continuation.resumeWith(Result.success(result))
                    }
                }

            })

            // Ties cancellation of the coroutine to the Future so the V2 call is abandoned as
            // well.
            continuation.invokeOnCancellation {
                future.cancel()
            }
        }
    }
}
