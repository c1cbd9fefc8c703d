/*
 * Resumes a suspended coroutine with the ITResponse<Unit> from a remote call. Errors are wrapped
 * into that same response type, so the continuation is always resumed with success and the caller
 * reads the code.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import kotlinx.coroutines.CancellableContinuation

class DeleteMusicCoverTimbreCallback(
    private val continuation: CancellableContinuation<ITResponse<Unit>>
) : MethodCallback<ITResponse<Unit>> {
    override fun onError(e: Exception) {
        // Errors are delivered as a response carrying the error code and message.
        ITResponse<Unit>().apply {
            // Example: an ITException with code 5 gives code 5, while a plain RuntimeException
            // gives -1.
            code = if (e is ITException) {
                e.code
            } else {
                -1
            }
            msg = e.message
        }.let {
            // Resumption happens only while the continuation is still active.
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(it))
            }
        }
    }

    override fun onSuccess(result: ITResponse<Unit>) {
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(result))
        }
    }
}
