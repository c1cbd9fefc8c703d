/*
 * Sealed set of list events: a refreshed or appended page of items with a has-more flag, a
 * load-more failure message, or no change.
 */
package com.ralrotec.ivoice.viewmodel

import app.common.AppContextHolder
import com.ralrotec.ivoice.R

sealed class RecommendGroupCharactersEvent {
    object EmptyEvent : RecommendGroupCharactersEvent()
    data class RefreshEvent(val items: List<Any>, val hasMore: Boolean) :
        RecommendGroupCharactersEvent()

    data class LoadMoreEvent(val items: List<Any>, val hasMore: Boolean) :
        RecommendGroupCharactersEvent()

    data class LoadMoreFailEvent(val msg: String) : RecommendGroupCharactersEvent()

    companion object {
        /**
         * Read once, on first companion access, from the app context's string resources.
         */
        val hint = AppContextHolder.getContext().getString(R.string.SCPage_VoiceReview_title)
    }
}
