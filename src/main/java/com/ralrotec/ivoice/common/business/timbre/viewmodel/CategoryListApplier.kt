/*
 * Turns a category response into category models sorted by CategoryWeightComparator, caches them
 * on the view model and publishes them as the success state.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import viewmodel.Repository

internal class CategoryListApplier(
    val resp: ITResponse<GetCategoryResponse>,
    val model: CommonTimbreDataManagerViewModel
) {

    operator fun invoke() {
        // Null data or a null category list makes the chain null, so the result falls back to an
        // empty list.
        val categoriesSorted = resp.data?.category?.sortedWith(CategoryWeightComparator())
        val categoryModelsList = categoriesSorted?.mapNotNull { item ->
            val categoryId = item.id?.toLongOrNull()
            if (categoryId != null) {
                TimbreCategoryModel(categoryId, item.categoryName, false)
            } else {
                null
            }
        } ?: ArrayList()
        val categoryModels = arrayListOf<TimbreCategoryModel>().apply {
            // The "all" entry always comes first, so an empty response still yields a one-item
            // list.
            add(TimbreCategoryModel.all())
            addAll(categoryModelsList)
        }.toList()
        model.setCachedCategories(categoryModels)
        model.characterCategoriesState.value = Repository.success(categoryModels)
    }

}
