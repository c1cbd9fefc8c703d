/*
 * Banner entry with two URL strings, an id and a placeholder flag.
 */
package com.ralrotec.ivoice.common.models

import androidx.annotation.Keep

@Keep
data class MainBannerData(
    val actionUrl: String,
    val url: String,
    val isEmptyFakeBanner:Boolean=false,
    val bannerId:Long=0,
) {
    companion object {
        /**
         * Shared placeholder with blank URLs and the flag set.
         */
        val FAKE_BANNER=MainBannerData("","",true,0)
    }
}
