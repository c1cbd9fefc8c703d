/*
 * Resumes a waiting coroutine with the remote ITResponse, or with one built from the exception, so
 * callers must check code rather than catch.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterResponse
import kotlinx.coroutines.CancellableContinuation

class CreateCharacterCallback(private val continuation: CancellableContinuation<ITResponse<CreateCharacterResponse>>) : MethodCallback<ITResponse<CreateCharacterResponse>> {
    @Override
    override fun onError(e: Exception) {
        val itResponse = ITResponse<CreateCharacterResponse>()
        // Failures that are not ITException fall back to code -1, and the message is copied as is.
        itResponse.code = (e as? ITException)?.code ?: -1
        itResponse.msg = e.message
        if (continuation.isActive) continuation.resumeWith(Result.success(itResponse))
    }

    @Override
    override fun onSuccess(itResponse: ITResponse<CreateCharacterResponse>) {
        // Does nothing when the continuation was cancelled or already resumed.
        if (continuation.isActive) continuation.resumeWith(Result.success(itResponse))
    }
}
