/*
 * Resumes a waiting coroutine from a ModifyCharacterReadingTimbre callback. A success passes its
 * ITResponse<Unit> through. An exception is folded into a new ITResponse with a code and message,
 * so the caller never sees it thrown.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import kotlinx.coroutines.CancellableContinuation

public class ModifyCharacterReadingTimbreCallback(private val
    continuation: CancellableContinuation<ITResponse<Unit>>) : MethodCallback<ITResponse<Unit>> {
  override fun onError(e: Exception) {
    val itResponse = ITResponse<Unit>()
    // An ITException with code 5 gives code 5, while an IllegalStateException gives -1.
    itResponse.code = if (e is ITException) e.code else -1
    itResponse.msg = e.message
    // Resuming happens only while the continuation is still active, so a cancelled caller gets
    // nothing.
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(itResponse))
    }

  }

  override fun onSuccess(result: ITResponse<Unit>) {
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(result))
    }

  }
}
