/*
 * Bridges a callback-style call into a suspended coroutine by resuming the given continuation with
 * an ITResponse on both success and error. The caller never gets an exception: an error becomes a
 * response whose code is the ITException's code, or -1 otherwise, and whose msg is the exception
 * message.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback

import fm.lizhi.ralrotec.content.idl.character.response.RetryClonePreviewResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class RetryClonePreviewCallback(
    private val continuation: CancellableContinuation<ITResponse<RetryClonePreviewResponse>>
) : MethodCallback<ITResponse<RetryClonePreviewResponse>> {
    override fun onError(e: Exception) {
        ITResponse<RetryClonePreviewResponse>().also {
            it.code = (e as? ITException)?.code ?: -1
            it.msg = e.message
            // The isActive check skips resuming a continuation that was already cancelled or
            // completed.
            if (continuation.isActive) {
                continuation.resume(it)
            }
        }
    }

    override fun onSuccess(result: ITResponse<RetryClonePreviewResponse>) {
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }
}
