/*
 * Turns a pricing config into points costs and display strings for paid actions. Goods are looked
 * up by a fixed pricing code through findGoodsPricing, and timbre tiers by price level through
 * findTimbrePriceLevel. Per-duration prices come through findTtsPricingTier. A null config or a
 * missing entry gives a cost of 0, while the scaled cost gives null and item points give "-"; a
 * first-free good costs 0. The receiver-style extensions at the end forward to the plain
 * functions, so both forms give the same result.
 */
package com.ralrotec.ivoice.common.business.membership

import app.common.ResourceUtils
import character.PricingConfig
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import kotlin.math.ceil

object PointsPricingCalculator {

    fun buildDashUiState(): PointsCostUiState = PointsCostUiState(totalPoints = "-")

    fun hasPricingCode(config: PricingConfig?, pricingCode: String): Boolean {
        return config?.findGoodsPricing(pricingCode) != null
    }

    /**
     * True only when the code is found and marked free-first; a null config or an unknown code
     * gives false.
     */
    fun isFreePricingCode(config: PricingConfig?, pricingCode: String): Boolean {
        return config?.findGoodsPricing(pricingCode)?.isFreeFirst == true
    }

    fun getCreateCharacterCost(config: PricingConfig?): Int {
        return getCostByCode(config, "CREATE_CHARACTER")
    }

    fun buildCreateCharacterUiState(config: PricingConfig?): PointsCostUiState {
        val goodsPricing = config?.findGoodsPricing("CREATE_CHARACTER")
        // For a free first creation the total is the text from resources rather than a number, and
        // the same flag is passed on as isFirstFree.
        val isFreeFirst = goodsPricing?.isFreeFirst == true
        return PointsCostUiState(
            totalPoints = if (isFreeFirst) {
                ResourceUtils.getString(R.string.text_common_pointspricingcalculator_text_001)
            } else {
                formatPoints(getCreateCharacterCost(config))
            },
            isFirstFree = isFreeFirst,
        )
    }

    fun getCreateReadingTimbreCost(config: PricingConfig?): Int {
        return getCostByCode(config, "CREATE_READING_TIMBRE")
    }

    fun buildCreateReadingTimbreUiState(config: PricingConfig?): PointsCostUiState {
        return PointsCostUiState(totalPoints = formatPoints(getCreateReadingTimbreCost(config)))
    }

    fun getCreateMusicCoverTimbreCost(config: PricingConfig?): Int {
        return getCostByCode(config, "CREATE_MUSIC_COVER_TIMBRE")
    }

    fun buildCreateMusicCoverTimbreUiState(config: PricingConfig?): PointsCostUiState {
        return PointsCostUiState(totalPoints = formatPoints(getCreateMusicCoverTimbreCost(config)))
    }

    fun getCoverSongCost(config: PricingConfig?): Int {
        return getCostByCode(config, "COVER_SONG")
    }

    fun getVoiceChangeCost(config: PricingConfig?): Int {
        return getCostByCode(config, "VOICE_CHANGE")
    }

    fun getAfflatusTemplateCost(config: PricingConfig?): Int {
        return getCostByCode(config, "AFFLATUS_TEMPLATE")
    }

    fun getEffectCoverSongCost(config: PricingConfig?): Int {
        return getCostByCode(config, "EFFECT_COVER_SONG")
    }

    fun getEffectTtsCost(config: PricingConfig?): Int {
        return getCostByCode(config, "EFFECT_TTS")
    }

    fun getItemCost(config: PricingConfig?, priceLevel: Int): Int {
        return config?.findTimbrePriceLevel(priceLevel)?.pointsPrice ?: 0
    }

    fun getItemLabel(config: PricingConfig?, priceLevel: Int): String {
        // The label is the tier's level icon url, trimmed; it is "" when the config, the tier or
        // the url is missing.
        return config?.findTimbrePriceLevel(priceLevel)?.levelIconUrl.orEmpty().trim()
    }

    fun getItemNoteText(config: PricingConfig?, priceLevel: Int): String {
        // A blank level name becomes "" before it is formatted into the note string.
        val levelName = config?.findTimbrePriceLevel(priceLevel)?.levelName
            ?.takeIf { it.isNotBlank() }
            .orEmpty()
        return ResourceUtils.getString(
            R.string.text_common_pointspricingcalculator_text_002,
            levelName,
        )
    }

    fun formatItemPoints(config: PricingConfig?, priceLevel: Int): String {
        // No tier gives "-", and a tier priced exactly 0 gives the free text. Any other price goes
        // through formatPoints, so 30 gives "30" and -5 gives "0".
        val tier = config?.findTimbrePriceLevel(priceLevel) ?: return formatPointsOrDash(null)
        return if (tier.pointsPrice == 0) {
            ResourceUtils.getString(R.string.text_common_pointspricingcalculator_text_003)
        } else {
            formatPoints(tier.pointsPrice)
        }
    }

    fun getOfficialTimbreCost(config: PricingConfig?, template: AfflatusTemplateModel?): Int {
        // A null template uses price level 0.
        return getItemCost(config, template?.officialTimbrePriceLevel ?: 0)
    }

    /**
     * The cost is the duration times the covering tier's pricePerChar, rounded up and at least 1.
     * For example, 45 at 0.1 gives 4.5, which becomes 5, and a price of 0 still charges 1. A
     * duration of zero or less costs 0, and a duration with no matching tier gives null rather
     * than 0.
     */
    fun getScaledCost(config: PricingConfig?, duration: Int): Int? {
        if (duration <= 0) return 0
        val tier = config?.findTtsPricingTier(duration)
        return if (tier != null) {
            roundUpToInt(duration * tier.pricePerChar).coerceAtLeast(1)
        } else {
            null
        }
    }

    /**
     * Negative points print as "0".
     */
    fun formatPoints(points: Int): String = points.coerceAtLeast(0).toString()

    private fun formatPointsOrDash(points: Int?): String = points?.let(::formatPoints) ?: "-"

    private fun getCostByCode(config: PricingConfig?, pricingCode: String): Int =
        findCostByCode(config, pricingCode) ?: 0

    /**
     * Null for a missing config or code, 0 for a free-first good, else its pointsPrice;
     * getCostByCode turns the null into 0.
     */
    private fun findCostByCode(config: PricingConfig?, pricingCode: String): Int? {
        val goodsPricing = config?.findGoodsPricing(pricingCode) ?: return null
        return if (goodsPricing.isFreeFirst) 0 else goodsPricing.pointsPrice
    }

    /** The same rules with the config as receiver, for callers inside `with(PointsPricingCalculator)`. */
    @JvmName("hasPricingCodeOf")
    fun PricingConfig?.hasPricingCode(pricingCode: String): Boolean = hasPricingCode(this, pricingCode)

    /**
     * Each extension needs its own JVM name because it compiles to the same signature as the plain
     * function that takes the config first.
     */
    @JvmName("getItemCostOf")
    fun PricingConfig?.getItemCost(priceLevel: Int): Int = getItemCost(this, priceLevel)

    @JvmName("getOfficialTimbreCostOf")
    fun PricingConfig?.getOfficialTimbreCost(template: AfflatusTemplateModel?): Int = getOfficialTimbreCost(this, template)

    @JvmName("getAfflatusTemplateCostOf")
    fun PricingConfig?.getAfflatusTemplateCost(): Int = getAfflatusTemplateCost(this)

    @JvmName("getItemNoteTextOf")
    fun PricingConfig?.getItemNoteText(priceLevel: Int): String = getItemNoteText(this, priceLevel)

    @JvmName("formatItemPointsOf")
    fun PricingConfig?.formatItemPoints(priceLevel: Int): String = formatItemPoints(this, priceLevel)

    /**
     * Int.formatPoints compiles to formatPoints(int), the plain function's signature, so it is
     * renamed.
     */
    @JvmName("formatPointsOf")
    fun Int.formatPoints(): String = formatPoints(this)

    /**
     * Values of zero or less give 0; positive fractions go up, so 4.01 becomes 5.
     */
    private fun roundUpToInt(value: Double): Int {
        if (value <= 0.0) return 0
        return ceil(value).toInt()
    }
}
