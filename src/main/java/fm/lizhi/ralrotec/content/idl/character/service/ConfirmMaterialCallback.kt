/*
 * Turns the outcome of a payload-less call into an ITResponse<Unit> for a waiting coroutine, and
 * reports failures through code instead of throwing.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import kotlinx.coroutines.CancellableContinuation

class ConfirmMaterialCallback(private val continuation: CancellableContinuation<ITResponse<Unit>>) : MethodCallback<ITResponse<Unit>> {
    @Override
    override fun onError(e: Exception) {
        val itResponse = ITResponse<Unit>()
        itResponse.code = (e as? ITException)?.code ?: -1
        itResponse.msg = e.message
        // Skips a continuation that was already cancelled or resumed, because a second resume
        // would throw.
        if (continuation.isActive) continuation.resumeWith(Result.success(itResponse))
    }

    @Override
    override fun onSuccess(itResponse: ITResponse<Unit>) {
        if (continuation.isActive) continuation.resumeWith(Result.success(itResponse))
    }
}
