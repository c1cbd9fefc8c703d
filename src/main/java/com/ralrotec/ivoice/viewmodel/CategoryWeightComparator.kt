/*
 * Orders categories heaviest first, with a null weight counting as 0: weights 5, null, 9 sort to
 * 9, 5, null.
 */
package com.ralrotec.ivoice.viewmodel

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterCategoryBean

class CategoryWeightComparator : Comparator<CharacterCategoryBean> {
    override fun compare(o1: CharacterCategoryBean, o2: CharacterCategoryBean) =
        (o2.weight ?: 0).compareTo(o1.weight ?: 0)
}
