/*
 * Converts the MethodCallback outcome of the user total duration query into a single resume of a
 * CancellableContinuation; errors become an ITResponse with a code and message, so the suspended
 * caller always gets a response object.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import fm.lizhi.ralrotec.content.idl.synthesis.response.QueryUserTotalSynthesisVoiceDurationResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class GetUserTotalSynthesisVoiceDurationCallback(
  private val continuation: CancellableContinuation<ITResponse<QueryUserTotalSynthesisVoiceDurationResponse>>,
) :
    MethodCallback<ITResponse<QueryUserTotalSynthesisVoiceDurationResponse>> {
  public override fun onSuccess(result: ITResponse<QueryUserTotalSynthesisVoiceDurationResponse>) {
    // The isActive guard drops results that arrive after cancellation or completion, since
    // resuming twice would throw IllegalStateException.
    if (this.continuation.isActive) {
      this.continuation.resume(result)
    }
  }

  public override fun onError(e: Exception) {
    val errorResp: ITResponse<QueryUserTotalSynthesisVoiceDurationResponse> =
        ITResponse<QueryUserTotalSynthesisVoiceDurationResponse>()
    // Only ITException carries a code: one with code 403 keeps 403, while any other exception,
    // such as a timeout, yields -1, and msg copies e.message, which may be null.
    errorResp.code = if (e is ITException) e.code else -1
    errorResp.msg = e.message
    if (this.continuation.isActive) {
      this.continuation.resume(errorResp)
    }
  }
}
