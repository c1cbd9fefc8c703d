/*
 * Data for a top banner: text, an image given by URL or by drawable resource, an optional status
 * icon and colors, a display time and a jump URL. Defaults are the app icon and 3000 ms.
 */
package com.ralrotec.ivoice.common.business.event

import androidx.annotation.DrawableRes
import com.ralrotec.ivoice.common.R

data class GlobalTopBannerPayload(
    val title: String,
    val message: String,
    val imageUrl: String = "",
    @DrawableRes val imageRes: Int = R.mipmap.app_icon,
    @DrawableRes val statusIconRes: Int? = null,
    val titleColor: Int? = null,
    val messageColor: Int? = null,
    val durationMillis: Long = 3000L,
    val jumpUrl: String = ""
)
