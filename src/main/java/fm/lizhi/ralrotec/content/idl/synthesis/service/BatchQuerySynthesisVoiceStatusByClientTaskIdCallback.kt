/*
 * Hands the reply to the batch status query to a coroutine suspended on the continuation. A
 * success passes its ITResponse through as received. An error becomes a fresh ITResponse on which
 * only code and msg are set, so callers detect failure by checking code.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback

import fm.lizhi.ralrotec.content.idl.synthesis.response.BatchQuerySynthesisVoiceStatusByClientTaskIdResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the waiting coroutine with the response, or with an error response built from the exception.
 */
class BatchQuerySynthesisVoiceStatusByClientTaskIdCallback(private val continuation: CancellableContinuation<ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse>>) :
    MethodCallback<ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse>> {
    override fun onError(e: Exception) {
        ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse>().apply {
            // An ITException's code passes through unchanged, while any other exception gives -1.
            code = (e as? ITException)?.code ?: -1
            msg = e.message
        }.let {
            // isActive is false after cancellation or an earlier resume, so a callback arriving
            // then is ignored.
            if (continuation.isActive) {
                continuation.resume(it)
            }
        }
    }

    override fun onSuccess(result: ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse>) {
        // This uses the same guard as onError, so only the first of the two callbacks takes
        // effect.
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }

}
