/*
 * On invocation, reads the Future from the shared Ref.ObjectRef and cancels it, so whatever Future
 * was stored last is cancelled; the Throwable argument is ignored.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.Future
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class GetUserTotalSynthesisVoiceDurationCancelHandler(
  private val future: Ref.ObjectRef<Future>,
) :
    Lambda<Unit>(1), (Throwable?) -> Unit {
  public override fun invoke(it: Throwable?) {
    future.element.cancel()
  }
}
