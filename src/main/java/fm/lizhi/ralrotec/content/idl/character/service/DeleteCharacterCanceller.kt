/*
 * Runs on cancellation with any cause, including null, and cancels the future found in the
 * reference at that moment.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.Future
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Cancels the pending request future.
internal class DeleteCharacterCanceller(
    private val future: Ref.ObjectRef<out Future>
) : Lambda<Unit>(1), (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        future.element.cancel()
    }
}
