/*
 * A cancellation handler that, whatever the cause, cancels the Future held in the shared Ref. The
 * element must already be a Future by then.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.Future

import kotlin.jvm.internal.Ref

internal class RetryClonePreviewCancelHandler(
    private val future: Ref.ObjectRef<*>
) : Function1<Throwable?, Unit> {
    override fun invoke(it: Throwable?) {
        (future.element as Future).cancel()
    }
}
