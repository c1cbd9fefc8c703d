/*
 * Cancels a Future reached through a shared mutable reference, ignoring the Throwable cause it is
 * given.
 */
package fm.lizhi.ralrotec.content.idl.character.service

import com.zentezo.quasafen.lthrift.service.Future
import kotlin.jvm.internal.Ref

internal class GetUserTimbreCharactersV2Canceller(private val future: Ref.ObjectRef<Any?>) :
    (Throwable?) -> Unit {
  /**
   * The reference's element must already hold a Future here, or the cast throws.
   */
  override fun invoke(it: Throwable?) {
    (future.element as Future).cancel()
  }
}
