/*
 * Publishes a category response into the view model's category state: success on code 0, failure
 * otherwise.
 */
package com.ralrotec.ivoice.viewmodel

import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import viewmodel.Repository2

fun applyCategories(
    it: ITResponse<GetCategoryResponse>,
    viewModel: HomeCharacterLibraryViewModel
) {
    if (it.code == 0) {
        // Entries sort by weight before ids are parsed; non-numeric ids are dropped, and a null
        // list gives an empty success.
        categoryStateOf(viewModel).value = Repository2.success(it.data?.category
            ?.sortedWith(CategoryWeightComparator())
            ?.mapNotNull { item ->
                item.id?.toLongOrNull()?.let { id -> TimbreCategoryModel(id, item.categoryName, false) }
            }
            ?.filterNot { it.isMySelfTag() }
            .orEmpty())
    } else {
        categoryStateOf(viewModel).value = Repository2.failure()
    }
}
