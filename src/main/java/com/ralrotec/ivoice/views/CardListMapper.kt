package com.ralrotec.ivoice.views

import app.home.FunctionCardBean2

/** Which of the home page's function cards show. */
object CardListMapper {

    /**
     * The function cards of [cards], in their order. A card marked isExpanded belongs to the
     * expanded list and shows only while [expanded]; the others always show.
     */
    fun visibleCards(cards: List<Any>, expanded: Boolean): List<FunctionCardBean2> =
        cards.filterIsInstance<FunctionCardBean2>().filter { expanded || !it.isExpanded }
}
