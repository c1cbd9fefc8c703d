/*
 * Hands the MethodCallback outcome of the voice page request to a suspended coroutine as one
 * ITResponse; a failure resumes it with a built error response instead of throwing.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.synthesis.response.PageSynthesisVoiceResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class PageSynthesisVoiceCallback(
  private val continuation: CancellableContinuation<ITResponse<PageSynthesisVoiceResponse>>,
) :
    MethodCallback<ITResponse<PageSynthesisVoiceResponse>> {
  public override fun onSuccess(result: ITResponse<PageSynthesisVoiceResponse>) {
    // Skipping inactive continuations drops results after cancellation and avoids the
    // IllegalStateException a second resume would raise.
    if (this.continuation.isActive) {
      this.continuation.resume(result)
    }
  }

  public override fun onError(e: Exception) {
    val errorResp: ITResponse<PageSynthesisVoiceResponse> = ITResponse<PageSynthesisVoiceResponse>()
    // An ITException with code 500 keeps 500, while any other exception gives -1; msg copies
    // e.message, which can be null.
    errorResp.code = if (e is ITException) e.code else -1
    errorResp.msg = e.message
    if (this.continuation.isActive) {
      this.continuation.resume(errorResp)
    }
  }
}
