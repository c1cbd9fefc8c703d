/*
 * Holds clone text categories plus a mutable current category and text selection.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import clone.CloneTextCategoryModel
import clone.CloneTextModel

data class CloneTextData(
    val categories: List<CloneTextCategoryModel>,
    var curSelectedCategoryId: Long,
    var curTextModel: CloneTextModel?
) {
    /**
     * Returns the same list as categories.
     */
    val categoryList: List<CloneTextCategoryModel> get() = categories
}
