/*
 * Adapts a callback for the GetUserTimbres call to a suspended coroutine. It resumes the
 * continuation with success on both paths, so errors arrive as an ITResponse instead of an
 * exception.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.character.response.GetUserTimbresResponse
import kotlinx.coroutines.CancellableContinuation

public class GetUserTimbresCallback(private val
    continuation: CancellableContinuation<ITResponse<GetUserTimbresResponse>>) : MethodCallback<ITResponse<GetUserTimbresResponse>> {
  override fun onError(e: Exception) {
    val itResponse = ITResponse<GetUserTimbresResponse>()
    // An ITException supplies its own code and other exceptions map to -1. The msg field takes the
    // exception message, which may be null.
    itResponse.code = if (e is ITException) e.code else -1
    itResponse.msg = e.message
    // Resumes only while the continuation is active, so a cancelled or already-finished caller
    // never gets this response.
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(itResponse))
    }

  }

  override fun onSuccess(result: ITResponse<GetUserTimbresResponse>) {
    if (continuation.isActive) {
      continuation.resumeWith(Result.success(result))
    }

  }
}
