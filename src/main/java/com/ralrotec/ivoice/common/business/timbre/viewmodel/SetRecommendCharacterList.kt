/*
 * Turns a recommend-characters response into CharacterModel items and publishes them on
 * recommendFlow as a success Resource.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.models.CharacterModel
import viewmodel.Resource
import fm.lizhi.ralrotec.content.idl.character.response.GetOperatorRecommendCharactersResponse

internal fun CommonTimbreDataManagerViewModel.setRecommendCharacterList(response: ITResponse<GetOperatorRecommendCharactersResponse>) {
    val list: List<CharacterModel>? = response.data?.characters
        ?.filter { item ->
            return@filter item.run {
                // An item is kept only with a non-null, non-zero id and a non-empty name, avatar
                // URL and preview audio URL, so an item with id 0 is dropped.
                characterId != null
                        && characterId != 0L
                        && !name.isNullOrEmpty()
                        && !avatarUrl.isNullOrEmpty()
                        && !previewAudioUrl.isNullOrEmpty()
            }
        }
        ?.map(CharacterModel.Companion::fromListItemBean)
    // Missing data or a missing character list publishes an empty success list, not a failure.
    recommendFlow.value = Resource.success(list.orEmpty())
}
