package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.models.CharacterModel

/**
 * Items are the characters of a page; failure intents carry no message,
 * unlike the LoadMoreFail event.
 */
sealed class RecommendGroupCharactersIntent {
    data class RefreshIntent(val items: List<CharacterModel>, val hasMore: Boolean) :
        RecommendGroupCharactersIntent()

    data object RefreshFailIntent : RecommendGroupCharactersIntent()
    data class LoadMoreIntent(val items: List<CharacterModel>, val hasMore: Boolean) :
        RecommendGroupCharactersIntent()

    data object LoadMoreCompleteIntent : RecommendGroupCharactersIntent()
    data object LoadMoreFailIntent : RecommendGroupCharactersIntent()
    data class PatchFavoriteIntent(val characterId: Long, val isFavorite: Boolean) :
        RecommendGroupCharactersIntent()
}
