package fm.lizhi.ralrotec.content.idl.synthesis.service

import com.zentezo.quasafen.lthrift.service.Future

import kotlin.jvm.internal.Ref

/**
 * Cancels the pending request when the waiting coroutine is cancelled.
 */
internal class EvaluateSynthesisWorkCancel(private val future: Ref.ObjectRef<Future>) :
    (Throwable?) -> Unit {
    /**
     * Ignores the cause and cancels whichever future the ref holds when invoked.
     */
    override fun invoke(e: Throwable?) {
        future.element.cancel()
    }
}
