package com.ralrotec.ivoice.common.business.timbre.viewmodel

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterCategoryBean

/**
 * Orders categories by descending weight; a missing weight counts as 0.
 */
class CategoryWeightComparator : Comparator<CharacterCategoryBean> {
    /**
     * Arguments are swapped for descending order. For example, weights 5, null, 2 sort to 5, 2,
     * null, with equal weights keeping their order.
     */
    override fun compare(first: CharacterCategoryBean, second: CharacterCategoryBean): Int =
        compareValues(second.weight ?: 0, first.weight ?: 0)
}
