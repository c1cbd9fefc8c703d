/*
 * Resumes a suspended coroutine with the Unit-typed ITResponse of the modify call; errors become a
 * new ITResponse with a code and message instead of an exception, and every resume happens only
 * while the continuation is active.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ModifyInfoCallback(
  private val continuation: CancellableContinuation<ITResponse<kotlin.Unit>>,
) : MethodCallback<ITResponse<kotlin.Unit>> {
  public override fun onSuccess(result: ITResponse<kotlin.Unit>) {
    if (this.continuation.isActive) {
      this.continuation.resume(result)
    }
  }

  public override fun onError(e: Exception) {
    val errorResp: ITResponse<kotlin.Unit> = ITResponse<kotlin.Unit>()
    // An ITException with code 400 keeps 400, other exceptions give -1, and msg may be null when
    // the exception has no message.
    errorResp.code = if (e is ITException) e.code else -1
    errorResp.msg = e.message
    if (this.continuation.isActive) {
      this.continuation.resume(errorResp)
    }
  }
}
