package com.ralrotec.ivoice.works

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 作品卡片上未完成作品的状态角标：图标、文字（资源或现成文本）、颜色，以及图标是否转动。
 */
data class WorkStatusBadge(
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int = 0,
    val text: String? = null,
    @ColorInt val color: Int,
    val animated: Boolean,
)
