/*
 * Holds one plan card's display values: text as ready strings, plus selection and badge flags.
 */
package app.membership

data class MembershipPlanCardUi(
    val planId: String,
    val title: String,
    val price: String,
    val originalPrice: String,
    val badgeText: String,
    val isFirstBuyBadge: Boolean,
    val isRecommended: Boolean,
    val isSelected: Boolean
)
