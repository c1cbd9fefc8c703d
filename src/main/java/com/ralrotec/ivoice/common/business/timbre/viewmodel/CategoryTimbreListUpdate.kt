/*
 * Turns a category timbre-list response into list items for characterListFlow. The response's
 * performanceId and last-page flag are stored through setPerformanceId and setLastPage first, and
 * then the items are published as a success.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.models.TimbreModel
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamResponse
import viewmodel.Repository
import adapter.LoadMoreFooter

private fun CommonTimbreDataManagerViewModel.categoryTimbreListUpdate(
    response: ITResponse<GetByParamResponse>,
    category: TimbreCategoryModel?,
) {
    val data = response.data
    // With no response data, performanceId becomes empty and isLastPage becomes false.
    val performanceId = data?.performanceId.orEmpty()
    val isLastPage = data?.isLastPage ?: false
    Logz.tag("CommonTimbreDataManagerViewModel").i("getCategoryTimbreList result, categoryId=${category?.id} categoryName=${category?.tagName} performanceId=${performanceId} isLastPage=${isLastPage}")
    setPerformanceId(performanceId)
    setLastPage(isLastPage)
    val list = mutableListOf<Any>()
    // A null timbre list adds no items. Each bean is converted with the same category, which may
    // be null.
    list.addAll(data?.timbres?.map { TimbreModel.fromBean(it, category) }.orEmpty())

    // This check runs after both setters, and a LoadMoreFooter is added as the final item only
    // when it returns true.
    if (hasReachedLastPage()) {
        list.add(LoadMoreFooter())
    }
    characterListFlow.value = Repository.success(list)
}
