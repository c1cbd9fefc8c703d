/*
 * Applies one by-params response to the view model: it stores paging state, appends cached
 * character models to the shared list, and then publishes that list.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.CharacterModel
import ff.LoadMoreFooter
import fm.lizhi.ralrotec.content.idl.character.response.GetByParamsResponse
import viewmodel.Repository2

/**
 * 数据更新
 */
class CategoryListResultUpdater(
    private val viewModel: CommonTimbreDataManagerViewModel,
    private val response: ITResponse<GetByParamsResponse>,
    private val result: MutableList<Any?>,
) {

    /**
     * 更新数据并发射更新消息
     */
    suspend fun update(){
        // A missing body stores an empty id and false, so the page does not count as last.
        viewModel.setPerformanceId(response.data?.performanceId ?: "")
        viewModel.setLastPage(response.data?.isLastPage ?: false)

        result.addAll(
            response.data?.characters?.map {
                // Whatever the cache call returns is what gets appended.
                viewModel.cacheCharacterModel(
                    CharacterModel.fromBean(
                        it,
                        true
                    )
                )
            } ?: emptyList()
        )

        if (viewModel.isLastPage()) {
            result.add(LoadMoreFooter())
        }

        // The same growing list is published each time, so earlier pages stay visible.
        viewModel.getCharacterListFlow().value = Repository2.success(result)
        viewModel.refreshFavoriteOfficialCharactersFlow()
    }



}
