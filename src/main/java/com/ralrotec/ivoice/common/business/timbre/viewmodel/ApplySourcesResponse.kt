/*
 * Converts a tag-list response into timbre source groups, caches them on the view model, and
 * publishes the matching group's categories to categoriesFlow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.models.TimbreSourceModel
import fm.lizhi.ralrotec.content.idl.timbre.request.GetAllTagResponse
import viewmodel.Repository

/**
 * 应用声源响应
 */
private suspend fun applySourcesResponse(
    it: ITResponse<GetAllTagResponse>,
    viewModel: CommonTimbreDataManagerViewModel,
    typeEnum: TimbreApplyTypeEnum?,
) {
    val list = TimbreSourceModel.fromTagGroups(it.data?.tagList)
    // When conversion yields null, nothing is cached or published, so earlier values stay in
    // place.
    list?.let { userTimbreSoundSources ->
        // 缓存声音来源
        viewModel.userCharacters = userTimbreSoundSources
        // With no apply type the sources are still cached, but categoriesFlow is left untouched.
        typeEnum?.let { type ->
            val sourceType = if(type.isSingLike()){
                TimbreApplyTypeEnum.SING
            }else{
                type
            }
            val categories: List<TimbreCategoryModel>? =
                viewModel.userCharacters?.firstOrNull {
                    // 通过 sources 的 type 属性与 sourceType 进行比较，找到第一个匹配的 sourceGroup
                    it.type == sourceType
                }?.tagModels
            // A type with no matching group still emits success, carrying null categories.
            viewModel.categoriesFlow.value = Repository.success(categories)
        }
    }
}
