package com.ralrotec.ivoice.activities

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * labelRes defaults to 0, which is never a valid resource id. labelText is an optional literal
 * label.
 */
data class WorkDetailStatusUi(
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int = 0,
    val labelText: String? = null,
    @ColorInt val textColor: Int,
    val shouldAnimate: Boolean,
    val showOverlay: Boolean = false,
    val showOverlayIcon: Boolean = true,
    @DrawableRes val overlayIconRes: Int? = null,
    @StringRes val overlayLabelRes: Int? = null,
)
