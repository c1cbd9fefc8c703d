package com.ralrotec.ivoice.works.viewmodel

import character.PricingConfig
import app.common.ResourceUtils
import app.home.CreationCharacterInfoSelection
import com.ralrotec.ivoice.common.business.membership.PointsCostDetail
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.works.R
import viewmodel.Repository2

/**
 * 将缩放后的点数与当前选中角色的定价结合，构建最终的消耗展示状态
 */
internal fun combinePointsCost(
    pricingConfig: PricingConfig?,
    characterRepository: Repository2<*>,
    scaledCost: Int,
): PointsCostUiState {
    val effectiveScaled = PointsPricingCalculator.getScaledCost(pricingConfig, scaledCost)
    // Without a config or a scaled cost, the whole display falls back to the dash placeholder.
    if (pricingConfig == null || effectiveScaled == null) {
        return PointsPricingCalculator.buildDashUiState()
    }
    val characterSelection = characterRepository.data as CreationCharacterInfoSelection?
    val priceLevel = characterSelection?.let { CreationCharacterHelper.getPriceLevel(it) } ?: 0
    // The total is the scaled cost plus the item cost, e.g. 30 + 20 gives 50.
    val total = PointsPricingCalculator.formatPoints(
        effectiveScaled + PointsPricingCalculator.getItemCost(pricingConfig, priceLevel),
    )
    // The item line comes first, then the scaled-cost line.
    val details = listOf(
        PointsCostDetail(
            PointsPricingCalculator.getItemNoteText(pricingConfig, priceLevel),
            PointsPricingCalculator.formatItemPoints(pricingConfig, priceLevel),
        ),
        PointsCostDetail(
            ResourceUtils.getString4(R.string.text_works_popup_generate_voice_detail_text_003),
            PointsPricingCalculator.formatPoints(effectiveScaled),
        ),
    )
    return PointsCostUiState(total, details)
}
