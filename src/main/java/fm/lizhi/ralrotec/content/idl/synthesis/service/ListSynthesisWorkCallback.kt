/*
 * Hands the MethodCallback outcome of the work list request to a suspended coroutine as one
 * ITResponse; failures are turned into a response with a code and message instead of being thrown.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.synthesis.response.ListSynthesisWorkResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ListSynthesisWorkCallback(
  private val continuation: CancellableContinuation<ITResponse<ListSynthesisWorkResponse>>,
) :
    MethodCallback<ITResponse<ListSynthesisWorkResponse>> {
  public override fun onSuccess(result: ITResponse<ListSynthesisWorkResponse>) {
    // Resume happens only while active, so a cancelled or already resumed continuation is left
    // alone and no IllegalStateException is raised.
    if (this.continuation.isActive) {
      this.continuation.resume(result)
    }
  }

  public override fun onError(e: Exception) {
    val errorResp: ITResponse<ListSynthesisWorkResponse> = ITResponse<ListSynthesisWorkResponse>()
    // An ITException with code 500 gives code 500, any other exception gives -1, and msg takes
    // e.message, possibly null.
    errorResp.code = if (e is ITException) e.code else -1
    errorResp.msg = e.message
    if (this.continuation.isActive) {
      this.continuation.resume(errorResp)
    }
  }
}
