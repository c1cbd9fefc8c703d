package shape

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The plain rounded backgrounds of the template page's cards and buttons: one solid ARGB color
 * with corners of the given radius in dp.
 */
object RoundedRectBackground {
    fun create(context: Context, color: Int, radiusDp: Float): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        cornerRadius = radiusDp * context.resources.displayMetrics.density
    }
}
