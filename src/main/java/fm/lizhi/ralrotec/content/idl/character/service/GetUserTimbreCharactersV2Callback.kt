/*
 * Turns a callback-style GetUserTimbreCharacters call into a suspended coroutine. Both outcomes
 * resume the held continuation with a successful Result. A failure therefore reaches the awaiting
 * caller as an ITResponse carrying a code and message, not as a thrown exception.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.character.response.GetUserTimbreCharactersResponse
import kotlinx.coroutines.CancellableContinuation

public class GetUserTimbreCharactersV2Callback(private val
    continuation: CancellableContinuation<ITResponse<GetUserTimbreCharactersResponse>>) :
    MethodCallback<ITResponse<GetUserTimbreCharactersResponse>> {
  override fun onError(e: Exception) {
    val itResponse =
        ITResponse<GetUserTimbreCharactersResponse>()
    // An ITException keeps its own code, so one with code 3 gives code 3. Any other exception,
    // such as an IOException, gives -1.
    itResponse.code = if (e is ITException) e.code else -1
    itResponse.msg = e.message
    // Skips the resume once the continuation is no longer active, for example after it was
    // cancelled, so this response is dropped.
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(itResponse))
    }
  }

  override fun onSuccess(result: ITResponse<GetUserTimbreCharactersResponse>) {
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(result))
    }
  }
}
