/*
 * Turns a getAllTag response into tag groups, caches them on the view model and, when an apply
 * type is given, publishes that type's tag models to characterCategoriesState.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.TimbreSourceModel
import fm.lizhi.ralrotec.content.idl.timbre.request.GetAllTagResponse
import viewmodel.RepositoryResult

/**
 * 解析角色或分类响应并更新内存缓存与 UI 状态。
 * @param response getAllTag 返回的原始 ITResponse
 * @param applyTypeEnum 用于筛选分类的应用类型，为 null 时只更新缓存
 */
internal suspend fun CommonTimbreDataManagerViewModel.applySourcesOrCategory(
    response: ITResponse<GetAllTagResponse>,
    applyTypeEnum: TimbreApplyTypeEnum?
) {
    // When fromTagGroups returns null, the function exits before touching the cache, so the
    // earlier cachedCharacters value stays.
    val cachedCharacterGroup =
        TimbreSourceModel.fromTagGroups(response.data?.tagList) ?: return
    // The cache is written before the apply-type check, so a null applyTypeEnum still refreshes
    // it.
    cachedCharacters = cachedCharacterGroup
    if (applyTypeEnum != null) {
        // 类唱歌的类型统一按 SING 查询
        val applyTypeToQuery =
            if (applyTypeEnum.isSingLike()) TimbreApplyTypeEnum.SING else applyTypeEnum
        // A missing group posts success with null, not a failure; for example, a sing-like type
        // reads the SING group.
        characterCategoriesState.setValue(
            RepositoryResult.success(
                cachedCharacters
                    ?.firstOrNull { tagGroup -> tagGroup.type == applyTypeToQuery }
                    ?.tagModels
            )
        )
    }
}
