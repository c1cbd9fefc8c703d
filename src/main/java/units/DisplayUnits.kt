package units

import density.DensityUtils

/** Sizes in dp converted to pixels of the current display. */
object DisplayUnits {
    fun dp(value: Float): Int = DensityUtils.dpToPx(value)
}
