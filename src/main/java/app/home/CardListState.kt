/*
 * Holds a read-only list of items plus a mutable expanded flag.
 */
package app.home

class CardListState(
    val cards: List<Any> = emptyList(),
    var expanded: Boolean = false
)
