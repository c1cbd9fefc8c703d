/*
 * One purchasable item's pricing entry, found by its pricing code.
 */
package character

data class GoodsPricing(
    val pricingCode: String,
    val pricingName: String,
    val pointsPrice: Int,
    val quotaDesc: String,
    val isFreeFirst: Boolean,
)
