package display

import android.view.View
import density.DensityUtils

/** dp in px, on the app's display metrics. */
val Float.dp: Int
    get() = DensityUtils.dpToPx(this)

val Int.dp: Int
    get() = DensityUtils.dpToPx(this)

fun Float.dp(): Int = DensityUtils.dpToPx(this)

/** value dp in px, on this view's display metrics. */
fun View.dp(value: Int): Int = DensityUtils.dipToPx(context, value.toFloat())
