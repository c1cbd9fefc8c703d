/*
 * Wraps a read-only list of CloneCardBean2 cards, with no default.
 */
package app.home

class MainHomeCardsModel(
    val cards: List<CloneCardBean2>
)
