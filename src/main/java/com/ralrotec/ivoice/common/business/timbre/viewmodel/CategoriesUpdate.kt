/*
 * Turns a category response into categoryList and a success value on categoriesLiveData, each list
 * starting with the default category.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import viewmodel.Repository

/**
 * Runs on the main dispatcher when called from emitCharacterCategories, because it assigns
 * categoriesLiveData.value; sorting comes before mapping, so weight 5 precedes a null weight.
 */
internal fun CommonTimbreDataManagerViewModel.updateCategories(resp: ITResponse<GetCategoryResponse>) {
    // Categories whose id is not a number are skipped.
    val categories = resp.data?.category
        ?.sortedWith(CategoryWeightComparator())
        ?.mapNotNull { bean ->
            bean.id?.toLongOrNull()?.let { id -> TimbreCategoryModel(id, bean.categoryName, false) }
        } ?: emptyList()
    categoryList = buildList {
        add(TimbreCategoryModel.defaultCategory())
        addAll(categories)
    }
    // Unlike categoryList, the published list drops categories whose name equals
    // DEFAULT_TITLE_NAME.
    categoriesLiveData.value = Repository.success(buildList {
        add(TimbreCategoryModel.defaultCategory())
        addAll(categories.filter { it.tagName != CommonTimbreDataManagerViewModel.DEFAULT_TITLE_NAME })
    })
}
