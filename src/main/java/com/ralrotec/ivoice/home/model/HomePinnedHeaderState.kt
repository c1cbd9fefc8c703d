/*
 * Pinned header state in which homeType must be passed, while the creation header defaults to null
 * and the keywords to an empty list.
 */
package com.ralrotec.ivoice.home.model

import androidx.annotation.Keep
import app.home.MainHeaderModel

@Keep
data class HomePinnedHeaderState(
    val homeType: HomeType,
    val creationHeader: MainHeaderModel? = null,
    val searchPlaceholderKeywords: List<String> = emptyList()
)
