/*
 * Connects a callback-style remote call to a suspended coroutine. Whichever of onSuccess or
 * onError runs first resumes the continuation with an ITResponse, and errors are never thrown.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the waiting coroutine with the response, or with an error response built from the exception.
 */
class DeleteSynthesisVoiceCallback(private val continuation: CancellableContinuation<ITResponse<Unit>>) :
    MethodCallback<ITResponse<Unit>> {
    override fun onError(e: Exception) {
        ITResponse<Unit>().apply {
            // For example, an ITException keeps its own code, and an IllegalStateException gives
            // -1.
            code = (e as? ITException)?.code ?: -1
            msg = e.message
        }.let {
            // This guard skips the resume after cancellation or a prior resume, so a second
            // callback has no effect.
            if (continuation.isActive) {
                continuation.resume(it)
            }
        }
    }

    override fun onSuccess(result: ITResponse<Unit>) {
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }

}
