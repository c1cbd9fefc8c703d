/*
 * Carries the resolved texts, the title image with its dp size, and the period and tier that the
 * membership recommend card shows and navigates with.
 */
package com.ralrotec.ivoice.membership.dialog

import androidx.annotation.DrawableRes

data class MembershipRecommendBannerUiModel(
    val subscriptionPeriod: String,
    val vipLevel: Int,
    @param:DrawableRes @get:DrawableRes val titlePrefixRes: Int,
    val titlePrefixWidthDp: Int,
    val titlePrefixHeightDp: Int,
    val priceText: String,
    val descPrefix: String,
    val pointsText: String,
    val showExperience: Boolean,
    val experienceText: String
)
