/*
 * Insertion-ordered immutable set built on a PersistentHashMap. Each element maps to a link that
 * records its previous and next elements, and the set tracks its first and last elements. add and
 * remove never change this set; they return a new one with the affected links rewritten. Iteration
 * starts at firstElement and follows the next keys. The shared empty set uses TrieNode.EMPTY as
 * both ends.
 */
package persistentset

import app.list.PersistentSet
import persistentinternal.TrieNode
import persistentmap.PersistentHashMap

class PersistentHashSet<E>(val firstElement: Any?, val lastElement: Any?, val map: PersistentHashMap<E, PersistentHashSetLink>) : AbstractSet<E>(), PersistentSet<E> {

    // Size
    override val size: Int
        get() {
            return map.size
        }

    /**
     * Returns this for duplicates. Otherwise it appends after lastElement: the old last link gains
     * a next pointer, and the new element links back to it. Adding a to {} then b gives a↔b, first
     * a, last b.
     */
    override fun add(element: E): PersistentSet<E> {
        if (map.containsKey(element)) {
            return this
        }
        if (isEmpty()) {
            val newMap: PersistentHashMap<E, PersistentHashSetLink> = map.put(element, PersistentHashSetLink())
            return PersistentHashSet<E>(element, element, newMap)
        }
        val oldLast: E = this.lastElement as E
        var oldLastLink: PersistentHashSetLink = map[oldLast]!!
        var newMap: PersistentHashMap<E, PersistentHashSetLink> = this.map.put(oldLast, oldLastLink.withNext(element)).put(element, PersistentHashSetLink(oldLast))
        return PersistentHashSet<E>(this.firstElement, element, newMap)
    }

    override fun contains(element: E): Boolean {
        return map.containsKey(element)
    }

    override fun iterator(): Iterator<E> {
        return PersistentHashSetIterator(firstElement, map)
    }

    /**
     * Returns this if the element is absent. Otherwise it unlinks the element by pointing its
     * neighbours at each other and moves first or last when the removed element was an end.
     * Removing b from a↔b↔c gives a↔c.
     */
    override fun remove(element: E): PersistentSet<E> {
        var link: PersistentHashSetLink = map[element] ?: return this
        var newMap = this.map.remove(element)
        if (link.hasPrev()) {
            val prevLink: PersistentHashSetLink = newMap[link.prevKey()]!!
            newMap = newMap.put(link.prevKey() as E, prevLink.withNext(link.nextKey() as E))
        }
        if (link.hasNext()) {
            val nextLink: PersistentHashSetLink = newMap[link.nextKey()]!!
            newMap = newMap.put(link.nextKey()  as E, nextLink.withPrev(link.prevKey() as E))
        }
        val newFirst = if (!link.hasPrev()) link.nextKey() as E else this.firstElement
        val newLast = if (!link.hasNext()) link.prevKey() as E else this.lastElement

        return PersistentHashSet<E>(newFirst, newLast, newMap)
    }

    companion object {
        fun getEmpty(): PersistentSet<Nothing> {
            return Companion.empty
        }

        private val empty = PersistentHashSet<Nothing>(TrieNode.EMPTY, TrieNode.EMPTY, PersistentHashMap.empty<Nothing, PersistentHashSetLink>())
    }
}
