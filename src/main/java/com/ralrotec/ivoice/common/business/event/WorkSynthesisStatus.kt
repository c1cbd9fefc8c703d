package com.ralrotec.ivoice.common.business.event

import androidx.annotation.DrawableRes
import com.ralrotec.ivoice.common.R

/**
 * The outcome a work synthesis banner push names in its `synthesisStatus`, with the banner's
 * status icon and title colour for it.
 */
enum class WorkSynthesisStatus(@DrawableRes val iconRes: Int, val titleColor: Int) {
    SUCCESS(R.drawable.ic_global_top_banner_success, 0xFF1AAE5B.toInt()),
    FAIL(R.drawable.ic_global_top_banner_fail, 0xFFDF3134.toInt());

    companion object {
        /** The status for a push value, any case; null for a value that is neither. */
        fun parse(value: String?): WorkSynthesisStatus? = when (value?.trim()?.uppercase()) {
            "SUCCESS", "SUCCEED" -> SUCCESS
            "FAIL", "FAILED" -> FAIL
            else -> null
        }
    }
}
