/*
 * Captures home screen state as one immutable value in which every field has a default: the page
 * type starts as the character library, both page payloads and the recent character info start
 * null, the lists start empty and cachedAt starts at zero.
 */
package com.ralrotec.ivoice.home.model

import androidx.annotation.Keep
import app.home.GetRecentCharacterInfoModel
import app.home.RecommendCharacterKeyModel
import com.ralrotec.ivoice.common.models.HomeCharacterCountsBean

@Keep
data class HomePageSnapshot(
    val homeType: HomeType = HomeType.CHARACTER_LIBRARY,
    val creationPageData: HomeCreationPageData? = null,
    val characterLibraryPageData: HomeCharacterLibraryPageData? = null,
    val getRecentCharacterInfoModel: GetRecentCharacterInfoModel? = null,
    val characterCounts: HomeCharacterCountsBean = HomeCharacterCountsBean(),
    val searchPlaceholderKeywords: List<String> = emptyList(),
    val recommendTags: List<RecommendCharacterKeyModel> = emptyList(),
    val cachedAt: Long = 0L
)
