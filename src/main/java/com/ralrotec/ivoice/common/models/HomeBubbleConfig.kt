package com.ralrotec.ivoice.common.models

import androidx.annotation.Keep

/**
 * 首页气泡配置。
 */
@Keep
data class HomeBubbleConfig(
    val bubbleText: String = "",
    val persist: Boolean = false,
    val actionType: String = "NONE"
) {
    /**
     * Text made only of whitespace counts as not visible.
     */
    fun hasVisibleText(): Boolean = bubbleText.isNotBlank()

    companion object {
        /** The class's stability flag, 0 (stable), which BubbleConfigHolder republishes. */
        @JvmField
        val `$stable`: Int = 0
    }
}
