package app.home

import com.ralrotec.ivoice.common.models.HomeCharacterCountsBean

/**
 * Both fields are required; neither banners nor counts has a default.
 */
data class MainHomeCharacterBannerModel(
    val banners: List<HomeBanner>,
    val characterCounts: HomeCharacterCountsBean
)
