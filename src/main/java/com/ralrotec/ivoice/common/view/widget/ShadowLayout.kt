package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * A frame that casts a soft shadow around its bounds, for cards and the search bar. The shadow is
 * the platform's elevation shadow over the frame's outline; a layout's own elevation wins.
 */
open class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        outlineProvider = ViewOutlineProvider.BOUNDS
        if (elevation == 0f) {
            elevation = DEFAULT_ELEVATION_DP * resources.displayMetrics.density
        }
    }

    private companion object {
        const val DEFAULT_ELEVATION_DP = 4f
    }
}
