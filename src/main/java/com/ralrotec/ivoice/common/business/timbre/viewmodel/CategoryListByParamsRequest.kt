/*
 * Builds a by-params character request for one category and sends it through the view model's
 * official character client, returning its response or null.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.request.GetByParamsRequest
import fm.lizhi.ralrotec.content.idl.character.response.GetByParamsResponse

/**
 * 相关数据获取
 */
class CategoryListByParamsRequest(private val viewModel: CommonTimbreDataManagerViewModel,private val categoryId: Long) {
    /**
     * 根据分类请求音色列表
     */
    suspend fun request() : ITResponse<GetByParamsResponse>? {

        // The performance id is whatever CategoryListResultUpdater last stored from a response, so
        // each later request carries the previous page's value.
        return viewModel.getOfficialCharacterClient().getByParams(
            GetByParamsRequest(
                categoryId,
                viewModel.getPerformanceId(),
                null
            )
        )
    }

}
