/*
 * Resumes a coroutine suspended on the voice-text request with that request's ITResponse. A
 * success is passed through as received, and an exception becomes a fresh ITResponse with code and
 * msg set. The caller's await therefore never throws from here.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback

import fm.lizhi.ralrotec.content.idl.synthesis.response.GetSynthesisVoiceTextResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the waiting coroutine with the response, or with an error response built from the exception.
 */
class GetSynthesisVoiceTextCallback(private val continuation: CancellableContinuation<ITResponse<GetSynthesisVoiceTextResponse>>) :
    MethodCallback<ITResponse<GetSynthesisVoiceTextResponse>> {
    override fun onError(e: Exception) {
        ITResponse<GetSynthesisVoiceTextResponse>().apply {
            // An ITException's code is kept as is, while any other exception type reports -1.
            code = (e as? ITException)?.code ?: -1
            msg = e.message
        }.let {
            // After cancellation or an earlier resume, isActive is false, and the error is dropped
            // instead of resuming twice.
            if (continuation.isActive) {
                continuation.resume(it)
            }
        }
    }

    override fun onSuccess(result: ITResponse<GetSynthesisVoiceTextResponse>) {
        // The same guard applies here, so the success response is discarded if the caller was
        // already cancelled.
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }

}
