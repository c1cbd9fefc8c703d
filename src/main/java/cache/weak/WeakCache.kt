package cache.weak

import java.lang.ref.WeakReference

/**
 * Values are held weakly, so a referent may be collected while its key stays mapped.
 */
internal class WeakCache {

  @JvmField
  val entries = HashMap<Any, WeakReference<Any>>()

  fun clear() = entries.clear()

  // Drops every cached entry, whether or not its referent is still alive.
  fun release(levelBlockMapClearMinus: Int) {
    val iterator = entries.iterator()
    while (iterator.hasNext()) {
      val entry = iterator.next()
      entry.value.get()
      iterator.remove()
    }
  }


}
