/*
 * Builds the cost breakdown for a work from the pricing config, the selected timbre and a scaled
 * cost. The total is the scaled cost plus the timbre's item cost. The details list the item line
 * first and the generate-voice line second. Without a config or a scaled cost, the result is the
 * calculator's dash state.
 */
package com.ralrotec.ivoice.common.business.membership

import app.common.ResourceUtils
import app.home.CreationCharacterInfoSelection
import character.PricingConfig
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.CreationCharacterHelper

data class PointsCostUiState(
    val totalPoints: String = "0",
    val details: List<PointsCostDetail> = emptyList(),
    val isFirstFree: Boolean = false,
) {
    /**
     * cost, costText and items are read-only aliases for totalPoints and details.
     */
    val cost: String get() = totalPoints

    val costText: String get() = totalPoints

    val items: List<PointsCostDetail> get() = details

    companion object {
        /**
         * The cost of a work: the scaled cost plus the selected timbre's item cost, one detail
         * line each; the dash state without pricing or a scaled cost.
         */
        fun from(config: PricingConfig?, selection: CreationCharacterInfoSelection?, scaledCost: Int): PointsCostUiState {
            val scaled = PointsPricingCalculator.getScaledCost(config, scaledCost)
            // A null config or a null scaled cost both lead to the dash state, so the rest of the
            // method always has both values.
            if (config == null || scaled == null) return PointsPricingCalculator.buildDashUiState()
            // With no selection, price level 0 is used.
            val priceLevel = selection?.let { CreationCharacterHelper.getPriceLevel(it) } ?: 0
            // isFirstFree keeps its default of false on this path.
            return PointsCostUiState(
                PointsPricingCalculator.formatPoints(scaled + PointsPricingCalculator.getItemCost(config, priceLevel)),
                listOf(
                    PointsCostDetail(
                        PointsPricingCalculator.getItemNoteText(config, priceLevel),
                        PointsPricingCalculator.formatItemPoints(config, priceLevel)
                    ),
                    PointsCostDetail(
                        ResourceUtils.getString(R.string.text_works_popup_generate_voice_detail_text_003),
                        PointsPricingCalculator.formatPoints(scaled)
                    )
                )
            )
        }
    }
}
