/*
 * Walks a linked set by following each element's link to the next key. It stops after map.size
 * elements.
 */
package persistentset

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

open class PersistentHashSetIterator<E> (private var nextKey: Any?, private val map: Map<E, PersistentHashSetLink>) : Iterator<E> {
    private var index: Int = 0

    private fun checkHasNext() {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
    }

    override fun hasNext(): Boolean {
        return index < map.size
    }

    /**
     * Each call returns the current key and moves to that key's next link. A key with no link in
     * the map raises ConcurrentModificationException.
     */
    override fun next(): E {
        checkHasNext()
        val key = this.nextKey as E
        ++this.index
        val link = map[key]
        if (link == null) {
            throw ConcurrentModificationException("Hash code of an element (" + key + ") has changed after it was added to the persistent set.")
        }
        this.nextKey = link.nextKey()
        return key
    }
}
