package com.ralrotec.ivoice.viewmodel

/**
 * Items are untyped List<*>, so element types go unchecked; failure intents carry no message,
 * unlike the LoadMoreFail event.
 */
sealed class RecommendGroupCharactersIntent {
    data class Refresh(val items: List<*>, val hasMore: Boolean) :
        RecommendGroupCharactersIntent()

    data object RefreshFail : RecommendGroupCharactersIntent()
    data class LoadMore(val items: List<*>, val hasMore: Boolean) :
        RecommendGroupCharactersIntent()

    data object LoadMoreComplete : RecommendGroupCharactersIntent()
    data object LoadMoreFail : RecommendGroupCharactersIntent()
    data class PatchFavorite(val characterId: Long, val isFavorite: Boolean) :
        RecommendGroupCharactersIntent()
}
