/*
 * Builds the category characters state from a character-list response: it stores the paging id and
 * last-page flag on the view model, maps each character to a list model, and appends a footer on
 * the last page.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.CharacterModel
import viewmodel.Repository
import footer.FooterBean
import fm.lizhi.ralrotec.content.idl.character.response.GetByParamsResponse

private fun updateCategoryCharacters(
    model: CommonTimbreDataManagerViewModel,
    response: ITResponse<GetByParamsResponse>
) {
    model.setPerformanceId(response.data?.performanceId.orEmpty())
    // A missing body counts as not the last page, so no footer is added.
    model.setLastPage(response.data?.isLastPage == true)
    val list = mutableListOf<Any>()
    list.addAll(
        response.data?.characters?.map {
            CharacterModel.fromListItem(it, true)
        }.orEmpty()
    )
    // A footer item closes the list when the view model asks for it
    if (model.isLastPage()) {
        list.add(FooterBean())
    }
    model.getCategoryCharactersState().value = Repository.success(list)
}
