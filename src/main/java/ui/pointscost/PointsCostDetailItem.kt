/*
 * One label/value row of the points cost popup.
 */
package ui.pointscost

data class PointsCostDetailItem(
    val label: CharSequence,
    val value: CharSequence
)
