/*
 * Turns a paged timbre-by-category response into the view model's list state. It stores the
 * response's performanceId and last-page flag on the view model, maps each returned bean to a
 * TimbreModel tied to the current category, appends a FooterBean when the view model reports the
 * last page reached, and publishes the mixed list as a success value.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.models.TimbreModel
import com.dorvinia.cylavik.lzlogan.Logz
import footer.FooterBean
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamResponse

/**
 * 处理分类音色列表结果
 */
internal suspend fun handleCategoryTimbreResult(
    result: ITResponse<GetByParamResponse>,
    currentCategory: TimbreCategoryModel?,
    viewModel: CommonTimbreDataManagerViewModel
) {
    val resultData = result.data
    val performanceId = resultData?.performanceId ?: ""
    val isLastPage = resultData?.isLastPage ?: false
    Logz.tag("CommonTimbreDataManagerViewModel").i("getCategoryTimbreList result, categoryId=${currentCategory?.id} categoryName=${currentCategory?.tagName} performanceId=$performanceId isLastPage=$isLastPage")

    // 更新状态
    viewModel.performanceId = performanceId
    viewModel.lastPage = isLastPage

    // 构建数据列表
    val timbres = mutableListOf<Any>()
    // A null body or null timbres list adds nothing, so the published success list is empty or
    // holds just the footer.
    timbres.addAll(
        resultData?.timbres?.map { bean ->
            TimbreModel.fromBean(bean, currentCategory)
        } ?: emptyList()
    )

    // 添加 Footer
    if (viewModel.isLastPageReached()) {
        timbres.add(FooterBean())
    }

    // 直接传递 List<Any>
    viewModel.categoryCharactersState.value = Repository.success(timbres)
}
