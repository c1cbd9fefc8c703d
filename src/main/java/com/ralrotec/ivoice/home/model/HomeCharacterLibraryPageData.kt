/*
 * Holds the character library page's banners and recommendation groups as immutable lists, each
 * empty unless supplied.
 */
package com.ralrotec.ivoice.home.model

import androidx.annotation.Keep
import com.ralrotec.ivoice.common.models.HomeRecommendGroupBean
import com.ralrotec.ivoice.common.models.MainBannerData

@Keep
data class HomeCharacterLibraryPageData(
    val banners: List<MainBannerData> = emptyList(),
    val recommendGroups: List<HomeRecommendGroupBean> = emptyList()
)
