/*
 * Turns a character-list response into the next performanceId, a last-page flag and mapped
 * characters, and reads the response only when invoked.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.CharacterModel
import fm.lizhi.ralrotec.content.idl.character.response.GetByParamsResponse

/** 把 IT 响应映射为三元组（performanceId, isLastPage, characters）。 */
class CharacterPageSupplier(
    private val response: ITResponse<GetByParamsResponse>
) : () -> Triple<String, Boolean, List<CharacterModel>> {
    override fun invoke(): Triple<String, Boolean, List<CharacterModel>> {
        val data = response.data
        // Null data gives an empty string, false and an empty list. isLastPage counts only when
        // exactly true, so null reads as not last.
        return Triple(
            data?.performanceId.orEmpty(),
            data?.isLastPage == true,
            data?.characters?.map { bean -> CharacterModel.fromBean(bean, true) }
                ?: emptyList()
        )
    }
}
