/*
 * Pairs the home banners with the character counts; both are required and compared by value.
 */
package app.home

import com.ralrotec.ivoice.common.models.HomeCharacterCountsBean
import com.ralrotec.ivoice.common.models.MainBannerData

data class MainHomeCharacterBannerModel(
    val banners: List<MainBannerData>,
    val characterCounts: HomeCharacterCountsBean
)
