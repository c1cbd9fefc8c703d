package pointsdialog

import com.ralrotec.ivoice.common.business.membership.dialog.PointsInsufficientDialogStyle

/**
 * What the points purchase sheet shows in its insufficient-points mode: the style picked from the
 * points plan, the balance and the cost, the first offer's reward and price, and the exposure's
 * source for the tracker.
 */
data class InsufficientDialogConfig(
    val style: PointsInsufficientDialogStyle,
    val availablePoints: Int,
    val consumePoints: Int,
    val rewardValue: Int? = null,
    val actionPrice: String? = null,
    val exposeSource: String? = null,
)
