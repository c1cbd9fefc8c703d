package com.ralrotec.ivoice.works

/**
 * labelRes defaults to 0 and labelText to null, so either may carry the label.
 */
data class WorkStatusPresentation(
    val iconRes: Int,
    val labelRes: Int = 0,
    val labelText: String? = null,
    val textColor: Int,
    val shouldAnimate: Boolean
)
