/*
 * Adapts the callback of a remote call into a resumed coroutine carrying
 * ITResponse<CreateCharacterMusicCoverTimbreResponse>; a failure becomes a response with an error
 * code instead of an exception.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterMusicCoverTimbreResponse
import kotlinx.coroutines.CancellableContinuation

class CreateCharacterMusicCoverTimbreCallback(private val continuation: CancellableContinuation<ITResponse<CreateCharacterMusicCoverTimbreResponse>>) : MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>> {
    @Override
    override fun onError(e: Exception) {
        val itResponse = ITResponse<CreateCharacterMusicCoverTimbreResponse>()
        // An ITException supplies its own code, every other exception gets -1, and msg may be
        // null.
        itResponse.code = (e as? ITException)?.code ?: -1
        itResponse.msg = e.message
        if (continuation.isActive) continuation.resumeWith(Result.success(itResponse))
    }

    @Override
    override fun onSuccess(itResponse: ITResponse<CreateCharacterMusicCoverTimbreResponse>) {
        // The isActive guard skips a cancelled or already resumed continuation, which would
        // otherwise throw on a second resume.
        if (continuation.isActive) continuation.resumeWith(Result.success(itResponse))
    }
}
