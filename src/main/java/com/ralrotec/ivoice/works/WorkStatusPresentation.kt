package com.ralrotec.ivoice.works

import app.common.ResourceUtils
import com.ralrotec.ivoice.viewmodel.WorkStatus

/**
 * labelRes defaults to 0 and labelText to null, so either may carry the label.
 */
data class WorkStatusPresentation(
    val iconRes: Int,
    val labelRes: Int = 0,
    val labelText: String? = null,
    val textColor: Int,
    val shouldAnimate: Boolean
) {
    /** The label and the spin under the names the detail page reads them by. */
    val text: String? get() = labelText
    val textRes: Int get() = labelRes
    val animating: Boolean get() = shouldAnimate

    companion object {
        /** A work's status as the detail page shows it: the works card's badge; none once it succeeded. */
        @JvmStatic
        fun statusFor(status: WorkStatus, failReason: String?): WorkStatusPresentation? =
            WorkTextFormatter.statusBadge(status, failReason)?.let {
                WorkStatusPresentation(it.iconRes, it.textRes, it.text, it.color, it.animated)
            }

        /** The server's reason for a failed work, or the generic failure text when it gives none. */
        @JvmStatic
        fun failReasonText(failReason: String?): String =
            failReason?.trim()?.takeIf { it.isNotEmpty() } ?: ResourceUtils.getString(2131952357)
    }
}
