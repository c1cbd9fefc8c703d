/*
 * Bridges a RebuildCharacterVoiceChangeTimbre callback into a waiting coroutine. A success hands
 * its response straight through. An error is turned into a new ITResponse holding a code and
 * message, and the continuation resumes with success either way, so the caller reads failures from
 * the code rather than catching them.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.character.response.RebuildCharacterVoiceChangeTimbreResponse
import kotlinx.coroutines.CancellableContinuation

public class RebuildCharacterVoiceChangeTimbreCallback(private val
    continuation: CancellableContinuation<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>>) :
    MethodCallback<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>> {
  override fun onError(e: Exception) {
    val itResponse =
        ITResponse<RebuildCharacterVoiceChangeTimbreResponse>()
    // An ITException with code 12 gives code 12. A plain RuntimeException gives -1, and msg takes
    // its message, which may be null.
    itResponse.code = if (e is ITException) e.code else -1
    itResponse.msg = e.message
    // Skipped when the continuation is no longer active, so a cancelled caller is not resumed.
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(itResponse))
    }

  }

  override fun onSuccess(result: ITResponse<RebuildCharacterVoiceChangeTimbreResponse>) {
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(result))
    }

  }
}
