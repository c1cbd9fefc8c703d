/*
 * Bridges a callback-style remote call to a suspended coroutine, resuming it with an ITResponse on
 * both success and failure, so errors never arrive as thrown exceptions.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.character.response.ConfirmCloneCreationResponse
import kotlinx.coroutines.CancellableContinuation

class ConfirmCloneCreationCallback(private val continuation: CancellableContinuation<ITResponse<ConfirmCloneCreationResponse>>) : MethodCallback<ITResponse<ConfirmCloneCreationResponse>> {
    @Override
    override fun onError(e: Exception) {
        val itResponse = ITResponse<ConfirmCloneCreationResponse>()
        // An ITException keeps its own code, any other exception gets -1, and msg can be null.
        itResponse.code = (e as? ITException)?.code ?: -1
        itResponse.msg = e.message
        if (continuation.isActive) continuation.resumeWith(Result.success(itResponse))
    }

    @Override
    override fun onSuccess(itResponse: ITResponse<ConfirmCloneCreationResponse>) {
        if (continuation.isActive) continuation.resumeWith(Result.success(itResponse))
    }
}
