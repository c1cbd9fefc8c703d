/*
 * Hands the ITResponse<GetCharacterDetailResponse> from a remote call to a suspended coroutine. A
 * failed call is turned into a response of the same type, so the continuation is only ever resumed
 * with success and callers branch on the code.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.character.response.GetCharacterDetailResponse
import kotlinx.coroutines.CancellableContinuation

class GetCharacterDetailCallback(
    private val continuation: CancellableContinuation<ITResponse<GetCharacterDetailResponse>>
) : MethodCallback<ITResponse<GetCharacterDetailResponse>> {
    override fun onError(e: Exception) {
        // Errors are delivered as a response carrying the error code and message.
        ITResponse<GetCharacterDetailResponse>().apply {
            // The exception's own code is kept only for an ITException; otherwise the code is -1.
            code = if (e is ITException) {
                e.code
            } else {
                -1
            }
            // msg stays null when the exception has no message.
            msg = e.message
        }.let {
            // Skips resuming a continuation that is no longer active.
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(it))
            }
        }
    }

    override fun onSuccess(result: ITResponse<GetCharacterDetailResponse>) {
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(result))
        }
    }
}
