package character

/**
 * All five fields take part in equals, hashCode and copy.
 */
data class MSKGoodsPricing(
    val pricingCode: String,
    val pricingName: String,
    val pointsPrice: Int,
    val unit: String,
    val freeFirst: Boolean,
)
