/*
 * Cancels the Future held in the shared reference and ignores the cause; the element must be set
 * before invoke.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.Future
import kotlin.jvm.internal.Ref

internal class CreateCharacterMusicCoverTimbreCancel(private val future: Ref.ObjectRef<Future>) : (Throwable?) -> Unit {
    override operator fun invoke(cause: Throwable?) {
        future.element!!.cancel()
    }
}
