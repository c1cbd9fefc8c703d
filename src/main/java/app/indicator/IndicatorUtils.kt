/*
 * Converts dp to pixels using the system density, and places indicator sliders along a track.
 */
package app.indicator

import android.content.res.Resources
import app.indicator.option.IndicatorOptions

object IndicatorUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (dp * scale + 0.5f).toInt()
    }

    fun calculateOffset(indicatorOptions: IndicatorOptions, coreSize: Float, position: Int): Float {
        return coreSize / 2 + (indicatorOptions.sliderWidth + indicatorOptions.sliderGap) * position
    }
}
