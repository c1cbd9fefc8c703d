package com.ralrotec.ivoice.activities

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * textRes defaults to 0, which is never a valid resource id. text is an optional literal
 * label.
 */
data class WorkDetailStatusUi(
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int = 0,
    val text: String? = null,
    @ColorInt val textColor: Int,
    val animating: Boolean,
    val showOverlay: Boolean = false,
    val showOverlayIcon: Boolean = true,
    @DrawableRes val overlayIconRes: Int? = null,
    @StringRes val hintRes: Int? = null,
)
